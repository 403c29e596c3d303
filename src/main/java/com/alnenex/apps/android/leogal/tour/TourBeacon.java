package com.alnenex.apps.android.leogal.tour;

import java.util.Locale;

/**
 * A beacon of the tour. Spots refer to it by id through BeaconRef.
 */
public class TourBeacon {

    private final String id;
    private final String alias;
    private final String uuid;
    private final int major;
    private final int minor;
    private final int userId;

    public TourBeacon(String id, String alias, String uuid, int major, int minor, int userId) {
        this.id = id;
        this.alias = alias;
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.userId = userId;
    }

    public String getId() {
        return id;
    }

    public String getAlias() {
        return alias;
    }

    public String getUuid() {
        return uuid;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * The uuid in lower case, major and minor in decimal, joined with underscores, as the beacon
     * scanner reports a beacon, e.g. "2f234454-cf6d-4a0f-adf2-f4911ba9ffa6_1_2".
     */
    public String getIdentifier() {
        return uuid.toLowerCase(Locale.ROOT) + "_" + major + "_" + minor;
    }
}
