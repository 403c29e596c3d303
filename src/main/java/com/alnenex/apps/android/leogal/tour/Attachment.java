package com.alnenex.apps.android.leogal.tour;

import java.util.Locale;

/**
 * A picture or video of a spot. timestamp is the file's publish date.
 */
public class Attachment {

    private final String id;
    private final String file;
    private final String title;
    private final String description;
    private final long timestamp;
    private final long sequence;

    public Attachment(String id, String file, String title, String description, long timestamp, long sequence) {
        this.id = id;
        this.file = file;
        this.title = title;
        this.description = description;
        this.timestamp = timestamp;
        this.sequence = sequence;
    }

    public String getId() {
        return id;
    }

    public String getFileName() {
        return file;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public long getLastModified() {
        return timestamp;
    }

    public long getSequence() {
        return sequence;
    }

    /**
     * There is no type field, so the file name decides: .mp4, .3gp, .webm and .mkv files (in any
     * case) are videos, everything else is an image.
     */
    public boolean isImage() {
        String name = file.toLowerCase(Locale.ROOT);
        return !(name.endsWith(".mp4") || name.endsWith(".3gp") || name.endsWith(".webm") || name.endsWith(".mkv"));
    }
}
