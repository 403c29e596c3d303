/*
 * An immutable value that holds one music file's id, file name, title, publish timestamp and
 * sequence number, read back only through getters.
 */
package com.alnenex.apps.android.leogal.tour;

/**
 * A music file of a spot. timestamp is the file's publish date.
 */
public class MediaSource {

    private final String id;
    private final String file;
    private final String title;
    private final long timestamp;
    private final long sequence;

    /**
     * No argument is checked, so any null string is kept as passed.
     */
    public MediaSource(String id, String file, String title, long timestamp, long sequence) {
        this.id = id;
        this.file = file;
        this.title = title;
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

    /**
     * Returns the publish timestamp under a last-modified name; the field itself is timestamp.
     */
    public long getLastModified() {
        return timestamp;
    }

    public long getSequence() {
        return sequence;
    }
}
