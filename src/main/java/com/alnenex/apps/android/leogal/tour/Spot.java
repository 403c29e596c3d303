package com.alnenex.apps.android.leogal.tour;

import java.util.List;

public class Spot {

    public static final String EXTRA_SPOT_ID = Spot.class.getName() + ".SPOT_ID";

    private final int requiredCount;
    private volatile boolean active;
    private volatile int currentIndex;

    private final List<Attachment> files;
    private final String id;
    private final String name;
    private final boolean optional;
    private final List<Narration> progresses;
    private final List<MediaSource> groups;
    private final String directory;
    private final List<GeoPoint> texts;
    private final List<BeaconRef> beaconRefs;

    /**
     * The lists are stored as passed, not copied. files must not be null, because it is iterated
     * here.
     */
    public Spot(String id,
                String name,
                String directory,
                boolean optional,
                List<GeoPoint> texts,
                List<Attachment> files,
                List<MediaSource> groups,
                List<Narration> progresses,
                List<BeaconRef> beaconRefs) {
        this.id = id;
        this.name = name;
        this.directory = directory;
        this.active = false;
        this.optional = optional;
        this.texts = texts;
        this.files = files;
        this.groups = groups;
        this.progresses = progresses;
        this.beaconRefs = beaconRefs;

        // requiredCount is fixed here; later changes to files do not update it.
        int count = 0;
        for (Attachment file : files) {
            if (file.isImage()) {
                count++;
            }
        }
        requiredCount = count;
    }

    /**
     * Puts the index back on the first progress and sets every progress to 0 percent. The total of
     * 100 is there because a total of zero or less would also give 0, but through the reset
     * branch.
     */
    private void resetProgress() {
        currentIndex = 0;
        for (Narration progress : progresses) {
            progress.updateProgress(0, 100);
        }
    }

    /**
     * Past the end this returns null instead of throwing.
     */
    public MediaSource getGroupAt(int index) {
        if (index >= groups.size()) {
            return null;
        }
        return groups.get(index);
    }

    public List<BeaconRef> getBeaconRefs() {
        return beaconRefs;
    }

    public List<GeoPoint> getTexts() {
        return texts;
    }

    public Narration getCurrentProgress() {
        // currentIndex is read once, so the bounds check and the get use the same value even if
        // another thread moves it.
        int index = currentIndex;
        if (index >= progresses.size()) {
            return null;
        }
        return progresses.get(index);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public String getPrimaryFileName() {
        if (files.size() > 0) {
            return files.get(0).getFileName();
        }
        return null;
    }

    /**
     * Two spots are equal when their ids are equal, and hashCode uses the same id. id must not be
     * null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || Spot.class != o.getClass()) {
            return false;
        }

        Spot spot = (Spot) o;

        return id.equals(spot.id);

    }

    public String getId() {
        return id;
    }

    public List<Attachment> getFiles() {
        return files;
    }

    public List<MediaSource> getGroups() {
        return groups;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    public String getName() {
        return name;
    }

    public List<Narration> getProgresses() {
        return progresses;
    }

    public int getProgressCount() {
        return progresses.size();
    }

    /**
     * Average of all progress percents, truncated. Example: 50 and 75 give 62. With no progresses
     * the active flag alone decides between 100 and 0.
     */
    public int getOverallPercent() {
        int s = getProgressCount();
        if (s > 0) {
            float p = 0;
            for (Narration progress : progresses) {
                p += progress.getPercent();
            }
            return (int) (p / s);
        }
        return active ? 100 : 0;
    }

    public String getDirectory() {
        return this.directory;
    }

    public boolean hasBeaconRefs() {
        return !beaconRefs.isEmpty();
    }

    public boolean hasGroups() {
        return !groups.isEmpty();
    }

    public boolean hasProgresses() {
        return !progresses.isEmpty();
    }

    public boolean hasSingleText() {
        return texts.size() == 1;
    }

    public boolean isOptional() {
        return this.optional;
    }

    /**
     * Progress is reset first, so once the spot reads as inactive its index is already back at 0.
     */
    public void stop() {
        resetProgress();
        active = false;
    }

    public void start() {
        active = true;
    }

    /**
     * The index stays within 0 to progressCount - 1. At the last entry this returns false and
     * leaves the index as it is.
     */
    public boolean moveToNext() {
        int next = getCurrentIndex() + 1;
        if (next < getProgressCount()) {
            currentIndex = next;
            return true;
        }
        return false;
    }

    /**
     * At the first entry this returns false and the index stays at 0.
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
