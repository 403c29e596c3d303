/*
 * Describes one tour stop: its text, geometry, attachments, music, narrations and beacon
 * references, plus playback state that its methods share. The narration index and the active flag
 * are volatile and change only through start, stop, moveToNext and moveToPrevious; stop also sets
 * every narration back to 0 percent. getCurrentNarration and getOverallPercent read that state,
 * and the second one averages the percents kept in the narration DownloadProgress objects.
 * Equality and hash code depend on the id alone.
 */
package com.alnenex.apps.android.leogal.tour;

import java.util.List;

public class Spot {

    public static final String EXTRA_SPOT_ID = Spot.class.getName() + ".SPOT_ID";

    private final int imageCount;
    /**
     * Set by start and cleared by stop; it is read only by getOverallPercent, and only when the
     * spot has no narrations.
     */
    private volatile boolean active;
    /**
     * Index into narrations. It starts at 0, and the move methods keep it between 0 and the last
     * narration.
     */
    private volatile int currentIndex;

    private final List<Attachment> files;
    private final String id;
    private final String name;
    private final boolean startPoint;
    /**
     * Each narration is tracked through its DownloadProgress entry, whose percent feeds
     * getOverallPercent.
     */
    private final List<DownloadProgress> narrations;
    private final List<MediaSource> music;
    private final String text;
    private final List<GeoPoint> points;
    private final List<BeaconRef> beaconRefs;

    public Spot(String id,
                String name,
                String text,
                boolean startPoint,
                List<GeoPoint> points,
                List<Attachment> files,
                List<MediaSource> music,
                List<DownloadProgress> narrations,
                List<BeaconRef> beaconRefs) {
        this.id = id;
        this.name = name;
        this.text = text;
        this.active = false;
        this.startPoint = startPoint;
        this.points = points;
        this.files = files;
        this.music = music;
        this.narrations = narrations;
        this.beaconRefs = beaconRefs;

        // imageCount is fixed here; later changes to files do not update it.
        int count = 0;
        // The constructor walks files, so the files list must not be null.
        for (Attachment file : files) {
            if (file.isImage()) {
                count++;
            }
        }
        imageCount = count;
    }

    /**
     * Puts the index back on the first narration and sets every narration to 0 percent. The total of
     * 100 is there because a total of zero or less would also give 0, but through the reset
     * branch.
     */
    private void resetProgress() {
        currentIndex = 0;
        for (DownloadProgress progress : narrations) {
            progress.updateProgress(0, 100);
        }
    }

    public MediaSource getMusicAt(int index) {
        // An index at or past the end returns null instead of throwing.
        if (index >= music.size()) {
            return null;
        }
        return music.get(index);
    }

    public List<BeaconRef> getBeaconRefs() {
        return beaconRefs;
    }

    public List<GeoPoint> getPoints() {
        return points;
    }

    public DownloadProgress getCurrentNarration() {
        // The volatile index is read once into a local so that the bound check and the get use the
        // same value.
        int index = currentIndex;
        // With no narrations, index 0 is already out of range and null is returned.
        if (index >= narrations.size()) {
            return null;
        }
        return narrations.get(index);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public String getPrimaryFileName() {
        // The first attachment is treated as the primary file; null when there are none.
        if (files.size() > 0) {
            return files.get(0).getFileName();
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // The check needs the exact class, so a subclass instance never equals a Spot.
        if (o == null || Spot.class != o.getClass()) {
            return false;
        }

        Spot spot = (Spot) o;

        // Only ids are compared, which matches hashCode; the id must not be null for either
        // method.
        return id.equals(spot.id);

    }

    public String getId() {
        return id;
    }

    public List<Attachment> getFiles() {
        return files;
    }

    public List<MediaSource> getMusic() {
        return music;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    public String getName() {
        return name;
    }

    public List<DownloadProgress> getNarrations() {
        return narrations;
    }

    public int getNarrationCount() {
        return narrations.size();
    }

    /**
     * Average of all narration percents, truncated. Example: 50 and 75 give 62. With no narrations
     * the active flag alone decides between 100 and 0.
     */
    public int getOverallPercent() {
        int narrationCount = getNarrationCount();
        if (narrationCount > 0) {
            float percentSum = 0;
            for (DownloadProgress progress : narrations) {
                percentSum += progress.getPercent();
            }
            return (int) (percentSum / narrationCount);
        }
        return active ? 100 : 0;
    }

    public String getText() {
        return this.text;
    }

    public boolean hasBeaconRefs() {
        return !beaconRefs.isEmpty();
    }

    public boolean hasMusic() {
        return !music.isEmpty();
    }

    public boolean hasNarrations() {
        return !narrations.isEmpty();
    }

    public boolean hasSinglePoint() {
        return points.size() == 1;
    }

    public boolean isStartPoint() {
        return this.startPoint;
    }

    /**
     * Clears the index and every narration percent, then the flag, so a spot without narrations
     * reports 0 again afterwards.
     */
    public void stop() {
        resetProgress();
        active = false;
    }

    public void start() {
        active = true;
    }

    /**
     * The index stays within 0 to narrationCount - 1. At the last entry this returns false and
     * leaves the index as it is.
     */
    public boolean moveToNext() {
        int next = getCurrentIndex() + 1;
        if (next < getNarrationCount()) {
            currentIndex = next;
            return true;
        }
        return false;
    }

    /**
     * Works like moveToNext in reverse: at index 0 it returns false and the index stays at 0.
     */
    public boolean moveToPrevious() {
        int previous = getCurrentIndex() - 1;
        if (previous >= 0) {
            currentIndex = previous;
            return true;
        }
        return false;
    }
}
