/*
 * Builds a tour from its spots and beacons and indexes everything once, in the constructor: spots
 * by id, spot positions by id, and spot plus radius by beacon identifier. The start spot and the
 * music, narration, point and beacon flags are also fixed there, so later changes to the lists do
 * not update them. Navigation uses the positional index, and getNextSpot wraps back to the first
 * spot. The file-name and publish-date methods walk every spot's attachments, music and
 * narrations. restart and resetSpots stop every spot, which clears its narration progress.
 */
package com.alnenex.apps.android.leogal.tour;

import android.util.Log;
import android.util.Pair;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class Tour {

    private static final String TAG = Tour.class.getSimpleName();

    /**
     * Each key is the full class name plus a suffix, which keeps it distinct from keys built the
     * same way by other classes.
     */
    public static final String EXTRA_TOUR_ID = Tour.class.getName() + ".TOUR_ID";
    public static final String EXTRA_TOUR_NAME = Tour.class.getName() + ".TOUR_NAME";
    public static final String EXTRA_TOUR_SPOT_COUNT = Tour.class.getName() + ".TOUR_SPOT_COUNT";
    public static final String EXTRA_TOUR_LAST_PUBLISH_DATE = Tour.class.getName() + ".TOUR_LAST_PUBLISH_DATE";
    public static final String EXTRA_TOUR_VISIBILITY = Tour.class.getName() + ".TOUR_VISIBILITY";
    public static final String EXTRA_TOUR_SIZE = Tour.class.getName() + ".TOUR_SIZE";
    public static final String EXTRA_TOUR_DESCRIPTION = Tour.class.getName() + ".TOUR_DESCRIPTION";
    public static final String EXTRA_TOUR_IMAGE = Tour.class.getName() + ".TOUR_IMAGE";
    public static final String EXTRA_TOUR_DIRECTORY = Tour.class.getName() + ".TOUR_DIRECTORY";
    public static final String EXTRA_TOUR_DOWNLOADED = Tour.class.getName() + ".TOUR_DOWNLOADED";
    public static final String EXTRA_TOUR_ORDERED = Tour.class.getName() + ".TOUR_ORDERED";

    private final Map<String, Spot> spotsById = new HashMap<>();
    /**
     * Position of each spot in spots. With a duplicate id, the later spot's position is kept.
     */
    private final Map<String, Integer> indexById = new HashMap<>();
    /**
     * Keyed by TourBeacon.getIdentifier, not by getId. The value pairs the spot with the BeaconRef
     * radius, and a later spot mapped to the same identifier replaces an earlier one.
     */
    private final Map<String, Pair<Spot, Double>> spotsByBeacon = new HashMap<>();

    private final Spot startSpot;

    private final String description;
    private final String name;
    private final long size;
    private final boolean ordered;
    private final String image;
    private final String id;
    private final String directory;
    private final List<Spot> spots;
    private final List<TourBeacon> beacons;
    private final String visibility;
    private final long publishedAt;

    /**
     * Each flag is true if at least one spot has a non-empty list of that kind; they are set once
     * at the end of the constructor.
     */
    private final boolean hasPoints;
    private final boolean hasMusic;
    private final boolean hasNarrations;
    private final boolean hasBeaconRefs;

    public Tour(String id,
                long publishedAt,
                String name,
                String description,
                String directory,
                String image,
                String visibility,
                long size,
                boolean ordered,
                List<Spot> spots,
                List<TourBeacon> beacons) {
        this.id = id;
        this.publishedAt = publishedAt;
        this.name = name;
        this.description = description;
        this.directory = directory;
        this.image = image;
        this.visibility = visibility;
        this.size = size;
        this.ordered = ordered;
        // Null lists are replaced with empty ones, so the loops below and the getters never see
        // null.
        this.spots = spots != null ? spots : new ArrayList<Spot>();
        this.beacons = beacons != null ? beacons : new LinkedList<TourBeacon>();
        Spot startSpot = null;

        int spotIndex = 0;
        boolean hasMusic = false;
        boolean hasNarrations = false;
        boolean hasPoints = false;
        boolean hasBeaconRefs = false;

        for (Spot spot : this.spots) {

            // A duplicate spot id replaces the earlier entry in both maps, while spots still holds
            // both.
            spotsById.put(spot.getId(), spot);
            indexById.put(spot.getId(), spotIndex++);

            // The last start point in the list becomes the start candidate.
            if (spot.isStartPoint()) {
                startSpot = spot;
            }

            // CollectionUtils.isEmpty treats null as empty, so a null list just leaves the flag
            // false.
            if (!org.apache.commons.collections4.CollectionUtils.isEmpty(spot.getMusic())) {
                hasMusic = true;
            }

            if (!org.apache.commons.collections4.CollectionUtils.isEmpty(spot.getNarrations())) {
                hasNarrations = true;
            }

            if (!org.apache.commons.collections4.CollectionUtils.isEmpty(spot.getPoints())) {
                hasPoints = true;
            }

            if (!org.apache.commons.collections4.CollectionUtils.isEmpty(spot.getBeaconRefs())) {
                hasBeaconRefs = true;
            }

            // Only the first beacon matching a reference is mapped to the spot
            for (BeaconRef beaconRef : spot.getBeaconRefs()) {
                boolean found = false;
                for (TourBeacon beacon : this.beacons) {
                    // References are matched on the beacon's getId, but the map key is its
                    // getIdentifier, so lookups by beacon must use the identifier.
                    if (beacon.getId().equals(beaconRef.getBeaconId())) {
                        spotsByBeacon.put(beacon.getIdentifier(), new Pair<>(spot, beaconRef.getRadius()));
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    // An unmatched reference is only logged; the spot can still be found by id but
                    // not by beacon.
                    Log.e(TAG, "No beacon found with id " + beaconRef.getBeaconId());
                }
            }
        }
        // The first spot is used when no start point was found or the tour is ordered.
        // isOrdered reads ordered, which is already assigned above.
        this.startSpot = (startSpot == null || isOrdered()) && this.spots.size() > 0 ? this.spots.get(0) : startSpot;
        this.hasMusic = hasMusic;
        this.hasNarrations = hasNarrations;
        this.hasPoints = hasPoints;
        this.hasBeaconRefs = hasBeaconRefs;
    }

    public Spot getSpotAt(int index) {
        // Both bounds are checked, so a negative or too-large index gives null.
        if (index >= spots.size() || index < 0) {
            return null;
        }
        return spots.get(index);
    }

    public Spot getNextSpot(Spot spot) {
        if (spot != null) {
            int index = indexOfSpot(spot.getId());
            // Example with 3 spots: index 0 leads to index 1, and index 2, the last, wraps to 0.
            // An unknown id gives -1 and also falls back to the first spot.
            if (index >= 0 && index < spots.size() - 1) {
                return getSpotAt(++index);
            }
            return getSpotAt(0);
        }
        // A null spot also starts from the first spot; with no spots the result is null.
        return getSpotAt(0);
    }

    public Spot getSpotById(String id) {
        return spotsById.get(id);
    }

    /**
     * Gathers the image, every file name, every music file name and every narration file name. The
     * Set drops duplicates.
     */
    public Set<String> getFileNames() {
        Set<String> result = new HashSet<>();
        // A null or empty image name is left out of the set.
        if (!org.apache.commons.lang3.StringUtils.isEmpty(image)) {
            result.add(image);
        }
        for (Spot spot : getSpots()) {
            for (Attachment file : spot.getFiles()) {
                result.add(file.getFileName());
            }
            for (MediaSource source : spot.getMusic()) {
                result.add(source.getFileName());
            }
            for (DownloadProgress narration : spot.getNarrations()) {
                result.add(narration.getFileName());
            }
        }
        return result;
    }

    public Pair<Spot, Double> getBeaconRange(String beaconId) {
        // Null when no beacon reference was mapped to this identifier.
        return spotsByBeacon.get(beaconId);
    }

    public List<TourBeacon> getBeacons() {
        return beacons;
    }

    public Spot getSpotForBeacon(String beaconId) {
        Pair<Spot, Double> pair = spotsByBeacon.get(beaconId);
        return pair != null ? pair.first : null;
    }

    public String getDescription() {
        return description;
    }

    public int indexOfSpot(String spotId) {
        Integer index = indexById.get(spotId);
        // Unknown ids give -1 rather than null.
        return index != null ? index : -1;
    }

    public String getDirectory() {
        return this.directory;
    }

    /**
     * Maps each file name to the largest last-modified value found across all spots, with the tour
     * image starting at publishedAt. Example: a file listed with 100 in one spot and 250 in
     * another ends at 250. An attachment with the same name as the image can replace the image's
     * value.
     */
    public Map<String, Long> getLastPublishDates() {
        Map<String, Long> dates = new HashMap<>();
        if (!org.apache.commons.lang3.StringUtils.isEmpty(image)) {
            dates.put(image, publishedAt);
        }
        for (Spot spot : spots) {
            for (Attachment file : spot.getFiles()) {
                Long date = dates.get(file.getFileName());
                // Only a larger value replaces a stored one, so the order of spots and lists does
                // not change the result.
                if (date == null || date < file.getLastModified()) {
                    dates.put(file.getFileName(), file.getLastModified());
                }
            }
            for (DownloadProgress progress : spot.getNarrations()) {
                Long date = dates.get(progress.getFileName());
                if (date == null || date < progress.getLastModified()) {
                    dates.put(progress.getFileName(), progress.getLastModified());
                }
            }
            for (MediaSource source : spot.getMusic()) {
                Long date = dates.get(source.getFileName());
                if (date == null || date < source.getLastModified()) {
                    dates.put(source.getFileName(), source.getLastModified());
                }
            }
        }
        return dates;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getFormattedPublishDate() {
        SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        // publishedAt is treated as seconds and multiplied by 1000 for Date, which expects
        // milliseconds. The day.month.year pattern uses the device's default locale.
        return df.format(new Date(publishedAt * 1000));
    }

    public String getName() {
        return name;
    }

    public Set<String> getBeaconIds() {
        // Returns a copy, so callers can change the set without changing the beacon map.
        return new HashSet<>(spotsByBeacon.keySet());
    }

    public long getSize() {
        return this.size;
    }

    public int getSpotCount() {
        return spots.size();
    }

    public List<Spot> getSpots() {
        return spots;
    }

    public Spot getStartSpot() {
        return this.startSpot;
    }

    public long getPublishedAt() {
        return this.publishedAt;
    }

    public String getVisibility() {
        return this.visibility;
    }

    public boolean hasBeaconRefs() {
        return hasBeaconRefs;
    }

    public boolean hasPoints() {
        return hasPoints;
    }

    public boolean isOrdered() {
        return this.ordered;
    }

    /**
     * Case-sensitive match; a null visibility gives false.
     */
    public boolean isAll() {
        return "all".equals(visibility);
    }

    public void restart() {
        resetSpots();
    }

    public void resetSpots() {
        for (Spot spot : spots) {
            // stop puts the spot back on its first narration, sets every narration percent to 0
            // and clears its active flag.
            spot.stop();
        }
    }
}
