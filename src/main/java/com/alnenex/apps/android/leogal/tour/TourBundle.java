package com.alnenex.apps.android.leogal.tour;

import java.util.Set;

/**
 * Groups a tour with the file names and beacon ids it needs. The sets are stored as passed.
 */
public class TourBundle {

    private final String key;
    private final Tour tour;
    private final String title;
    private final Set<String> requiredFiles;
    private final Set<String> requiredBeacons;

    public TourBundle(String key,
                      String title,
                      Tour tour,
                      Set<String> requiredFiles,
                      Set<String> requiredBeacons) {
        this.key = key;
        this.title = title;
        this.tour = tour;
        this.requiredFiles = requiredFiles;
        this.requiredBeacons = requiredBeacons;
    }

    public String getTitle() {
        return title;
    }

    public Set<String> getRequiredFiles() {
        return requiredFiles;
    }

    public Set<String> getRequiredBeacons() {
        return requiredBeacons;
    }

    public Tour getTour() {
        return tour;
    }

    public String getKey() {
        return key;
    }

    /**
     * A tour alone is enough. Without a tour, the result depends on the two required sets.
     */
    public boolean hasContent() {
        return tour != null || !org.apache.commons.collections4.CollectionUtils.isEmpty(requiredFiles) || !org.apache.commons.collections4.CollectionUtils.isEmpty(requiredBeacons);
    }
}
