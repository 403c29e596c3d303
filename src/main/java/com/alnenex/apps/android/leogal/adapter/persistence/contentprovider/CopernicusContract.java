package com.alnenex.apps.android.leogal.adapter.persistence.contentprovider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Contract Klasse Copernicus:
 * Benutzt als 'Wegweiser' fuer den Content Provider
 * URI
 * 'com.alnenex.apps.android.leogal.provider'
 */
public class CopernicusContract {

    public static final Uri contentUri = Uri.parse("content://com.alnenex.apps.android.leogal.provider");

    /**
     * Table Daten fuer die Tour Tabelle
     */
    public static final class TourEntry implements BaseColumns {

        /*URI Daten fuer die Tour tabelle*/
        public static final Uri tourUri = contentUri.buildUpon().appendPath("tour").build();

        /*erstellt einen URI mit einem zusaetzlichen Pfad*/
        public static Uri buildTourUri(String tourid) {
            return tourUri.buildUpon().appendPath(tourid).build();
        }
    }

    /**
     * Table Daten fuer die Spot Tabelle
     */
    public static final class SpotEntry implements BaseColumns {

        /*URI Daten fuer die Spot tabelle*/
        public static final Uri spotUri = contentUri.buildUpon().appendPath("spot").build();

        /*erstellt einen URI mit einem zusaetzlichen Pfad*/
        public static Uri buildSpotTourUri(String tourid) {
            return spotUri.buildUpon().appendPath("tour").appendPath(tourid).build();
        }
    }

    /**
     * Table Daten fuer die Spot Coordinate Tabelle
     */
    public static final class SpotCoordinateEntry implements BaseColumns{

        /*URI Daten fuer die Spot Coordinate tabelle*/
        public static final Uri spotCoordinateUri = contentUri.buildUpon().appendPath("spot_coordinate").build();

        /*erstellt einen URI mit einem zusaetzlichen Pfad*/
        public static Uri buildSpotCoordinateSpotUri(String spotid) {
            return spotCoordinateUri.buildUpon().appendPath("spot").appendPath(spotid).build();
        }
    }

    /**
     * Table Daten fuer die Media Tabelle
     */
    public static final class MediaEntry implements BaseColumns{

        /*URI Daten fuer die Media tabelle*/
        public static final Uri mediaUri = contentUri.buildUpon().appendPath("media").build();

        /*erstellt einen URI mit einem zusaetzlichen Pfad*/
        public static Uri buildMediaSpotUri(String spotid) {
            return mediaUri.buildUpon().appendPath("spot").appendPath(spotid).build();
        }
    }

    /**
     * Table Daten fuer die Narration Tabelle
     */
    public static final class NarrationEntry implements BaseColumns{

        /*URI Daten fuer die Narration tabelle*/
        public static final Uri narrationUri = contentUri.buildUpon().appendPath("narration").build();

        /*erstellt einen URI mit einem zusaetzlichen Pfad*/
        public static Uri buildNarrationSpotUri(String spotid) {
            return narrationUri.buildUpon().appendPath("spot").appendPath(spotid).build();
        }
    }

    /**
     * Table Daten fuer die Music Tabelle
     */
    public static final class MusicEntry implements BaseColumns{

        /*URI Daten fuer die Music tabelle*/
        public static final Uri musicUri = contentUri.buildUpon().appendPath("music").build();

        /*erstellt einen URI mit einem zusaetzlichen Pfad*/
        public static Uri buildMusicSpotUri(String spotid) {
            return musicUri.buildUpon().appendPath("spot").appendPath(spotid).build();
        }
    }

    /**
     * Table Daten fuer die Beacon Tabelle (View auf Beacon und spot)
     */
    public static final class BeaconEntry implements BaseColumns {

        /*URI Daten fuer die Beacon View*/
        public static final Uri beaconUri = contentUri.buildUpon().appendPath("beacon").build();

        /*erstellt einen URI mit einem zusaetzlichen Pfad*/
        public static Uri buildBeaconTourUri(String tourid) {
            return beaconUri.buildUpon().appendPath("tour").appendPath(tourid).build();
        }
    }

    /**
     * Table Daten fuer die Spot Beacon Tabelle (verbindet
     * die Beacon Daten mit der Spot Tabelle)
     */
    public static final class SpotBeaconEntry implements BaseColumns {

        /*URI Daten fuer die Spot Beacon tabelle*/
        public static final Uri spotBeaconUri = contentUri.buildUpon().appendPath("spot_beacon").build();

        /*erstellt einen URI mit einem zusaetzlichen Pfad*/
        public static Uri buildSpotBeaconSpotUri(String spotid) {
            return spotBeaconUri.buildUpon().appendPath("spot").appendPath(spotid).build();
        }
    }
}
