package com.alnenex.apps.android.leogal.tour;

import java.util.Set;

/**
 * Groups a tour with the names of the files to remove and of those to fetch. The sets are
 * stored as passed.
 */
public class TourBundle {

    private final String tourId;
    private final Tour tour;
    private final String directory;
    private final Set<String> filesToRemove;
    private final Set<String> filesToFetch;

    public TourBundle(String tourId,
                      String directory,
                      Tour tour,
                      Set<String> filesToRemove,
                      Set<String> filesToFetch) {
        this.tourId = tourId;
        this.directory = directory;
        this.tour = tour;
        this.filesToRemove = filesToRemove;
        this.filesToFetch = filesToFetch;
    }

    public String getDirectory() {
        return directory;
    }

    public Set<String> getFilesToRemove() {
        return filesToRemove;
    }

    public Set<String> getFilesToFetch() {
        return filesToFetch;
    }

    public Tour getTour() {
        return tour;
    }

    public String getTourId() {
        return tourId;
    }

    /**
     * A tour alone is enough. Without a tour, the result depends on the two file sets.
     */
    public boolean hasContent() {
        return tour != null || !org.apache.commons.collections4.CollectionUtils.isEmpty(filesToRemove) || !org.apache.commons.collections4.CollectionUtils.isEmpty(filesToFetch);
    }
}
