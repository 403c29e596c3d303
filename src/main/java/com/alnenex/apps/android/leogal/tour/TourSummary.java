/*
 * An immutable record of one tour's listing data, filled wholly by the constructor and read
 * through getters. Identity is the id alone: equals and hashCode both look only at id. Two
 * summaries of the same tour with different names, sizes or download flags therefore count as
 * equal, for instance in a set or in a list contains check. isAll tests the visibility string
 * against the literal all.
 */
package com.alnenex.apps.android.leogal.tour;

/**
 * What a tour list shows of a tour, from the server's list or from the stored tours.
 * lastPublishDate is in seconds.
 */
public class TourSummary {

    private final String id;
    private final String name;
    private final String directory;
    private final String image;
    private final String description;
    private final int spotCount;
    /**
     * Kept as a long in seconds, so a date one day later is 86400 greater.
     */
    private final long lastPublishDate;
    private final String visibility;
    private final long size;
    private final boolean downloaded;
    private final boolean ordered;

    public TourSummary(String id,
                       String name,
                       String directory,
                       String image,
                       String description,
                       int spotCount,
                       long lastPublishDate,
                       String visibility,
                       long size,
                       boolean downloaded,
                       boolean ordered) {
        this.id = id;
        this.name = name;
        this.directory = directory;
        this.image = image;
        this.description = description;
        this.spotCount = spotCount;
        this.lastPublishDate = lastPublishDate;
        this.visibility = visibility;
        this.size = size;
        this.downloaded = downloaded;
        this.ordered = ordered;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDirectory() {
        return directory;
    }

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }

    public int getSpotCount() {
        return spotCount;
    }

    public long getLastPublishDate() {
        return lastPublishDate;
    }

    public String getVisibility() {
        return visibility;
    }

    public long getSize() {
        return size;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public boolean isOrdered() {
        return ordered;
    }

    /**
     * Case-sensitive match; a null visibility gives false.
     */
    public boolean isAll() {
        return "all".equals(visibility);
    }

    /**
     * Two summaries are equal when their ids are equal, and hashCode uses the same id. id must not
     * be null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Exact class comparison rather than instanceof means a subclass instance never equals a
        // TourSummary, which keeps equals symmetric.
        if (o == null || TourSummary.class != o.getClass()) {
            return false;
        }

        TourSummary summary = (TourSummary) o;

        // Throws NullPointerException when this summary's id is null; a null id on the other side
        // just gives false.
        return id.equals(summary.id);

    }

    @Override
    public int hashCode() {
        // Must stay consistent with equals: both rest on id only, so a change to equals needs the
        // same change here.
        return id.hashCode();
    }
}
