/*
 * Maps tours between domain objects and the app's content provider, reading through
 * ContentResolver queries and writing through one batch of insert operations. findTour loads a
 * tour row, then querySpots, which for each spot runs five more queries for attachments,
 * narrations, music, beacon radii and geofence points, and then queryBeacons for the tour-level
 * beacons. Every query helper closes its cursor in a finally block and returns an empty list when
 * the cursor is null or has no rows. saveTour writes the same tables the helpers read, linking
 * spot rows to the tour by tour_id and child rows to spots by spot_id. listTours reads tour rows
 * alone, and delete removes a tour row by its id.
 */
package com.alnenex.apps.android.leogal.persistence.local;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.alnenex.apps.android.leogal.CopernicusApplication;
import com.alnenex.apps.android.leogal.adapter.persistence.contentprovider.CopernicusContract;
import com.alnenex.apps.android.leogal.domain.store.TourStore;
import com.alnenex.apps.android.leogal.tour.Attachment;
import com.alnenex.apps.android.leogal.tour.TourBeacon;
import com.alnenex.apps.android.leogal.tour.BeaconRef;
import com.alnenex.apps.android.leogal.tour.DownloadProgress;
import com.alnenex.apps.android.leogal.tour.GeoPoint;
import com.alnenex.apps.android.leogal.tour.MediaSource;
import com.alnenex.apps.android.leogal.tour.Spot;
import com.alnenex.apps.android.leogal.tour.Tour;
import com.alnenex.apps.android.leogal.tour.TourSummary;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TourRepository implements TourStore {

    /**
     * Projection for tour rows. findTour reads positions 1 to 8 by index, timestamp at 1 through
     * ordered at 8, so entries must keep this order; position 0 is not read there because the
     * caller's id is reused.
     */
    private static final String[] TOUR_COLUMNS = new String[]{
            "_id",
            "timestamp",
            "name",
            "description",
            "directory",
            "image",
            "visibility",
            "size",
            "ordered"
    };

    /**
     * queryBeacons reads these six positions by index in this order, so reordering the array
     * changes which value lands in each TourBeacon constructor argument.
     */
    private static final String[] BEACON_COLUMNS = new String[]{
            "_id",
            "alias",
            "uuid",
            "major",
            "minor",
            "userId"
    };

    /**
     * Order is bound to the indices read in querySpots; orderIndex is not projected but is still
     * used there as the sort order.
     */
    private static final String[] SPOT_COLUMNS = new String[]{
            "_id",
            "name",
            "startPoint",
            "text"
    };

    /**
     * No id column is projected; queryGeofences rebuilds each GeoPoint from latitude, longitude
     * and radius at positions 0, 1 and 2.
     */
    private static final String[] GEOFENCE_COLUMNS = new String[]{
            "lat",
            "lon",
            "rad"
    };

    /**
     * radius comes first and beacon_id second, and queryBeaconRadii reads them by those positions.
     */
    private static final String[] RADIUS_COLUMNS = new String[]{
            "radius",
            "beacon_id"
    };

    /**
     * One more column than the narration and music projections: description at position 3 shifts
     * timestamp and sequence to 4 and 5 in queryAttachments.
     */
    private static final String[] ATTACHMENT_COLUMNS = new String[]{
            "_id",
            "file",
            "title",
            "description",
            "timestamp",
            "sequence"
    };

    /**
     * Same layout as MUSIC_COLUMNS, so queryNarrations and queryMusic read identical indices.
     */
    private static final String[] NARRATION_COLUMNS = new String[]{
            "_id",
            "file",
            "title",
            "timestamp",
            "sequence"
    };

    private static final String[] MUSIC_COLUMNS = new String[]{
            "_id",
            "file",
            "title",
            "timestamp",
            "sequence"
    };

    /**
     * Taken from the application once in the constructor; every query, batch and delete goes
     * through its ContentResolver.
     */
    private final Context context;


    /**
     * The application Context is fetched here rather than passed in, so it must already be
     * available when the repository is built.
     */
    public TourRepository() {
        this.context = CopernicusApplication.getContext();
    }

    /**
     * Loads every beacon row the provider returns for the tour's beacon URI, in provider order
     * since no sort order is given.
     */
    private List<TourBeacon> queryBeacons(String tourId) {

        List<TourBeacon> beacons = new LinkedList<>();

        Cursor beaconCursor = null;

        try {
            Uri beaconUri = CopernicusContract.BeaconEntry.buildBeaconTourUri(tourId);

            beaconCursor = context.getContentResolver().query(beaconUri, BEACON_COLUMNS, null, null, null);

            if(beaconCursor != null && beaconCursor.getCount() > 0) {
                while(beaconCursor.moveToNext()) {

                    String beaconId = beaconCursor.getString(0);
                    String tag = beaconCursor.getString(1);
                    String beaconUUID = beaconCursor.getString(2);
                    int major = beaconCursor.getInt(3);
                    int minor = beaconCursor.getInt(4);
                    int userId = beaconCursor.getInt(5);

                    TourBeacon tourBeacon = new TourBeacon(beaconId, tag, beaconUUID, major, minor, userId);

                    beacons.add(tourBeacon);
                }
            }
        } finally {

            // Closing in finally releases the cursor even when a getter throws partway through the
            // loop.
            if(beaconCursor != null) {
                beaconCursor.close();
            }
        }

        return beacons;
    }

    /**
     * Returns the spot's boundary points in provider order; no sort order is requested.
     */
    private List<GeoPoint> queryGeofences(String spotId) {

        List<GeoPoint> geofences = new LinkedList<>();

        Cursor geofenceCursor = null;

        try {
            Uri geofenceUri = CopernicusContract.SpotCoordinateEntry.buildSpotCoordinateSpotUri(spotId);

            geofenceCursor = context.getContentResolver().query(geofenceUri, GEOFENCE_COLUMNS, null, null, null);

            if (geofenceCursor != null && geofenceCursor.getCount() > 0) {

                while (geofenceCursor.moveToNext()) {

                    double lat = geofenceCursor.getDouble(0);
                    double lon = geofenceCursor.getDouble(1);
                    double rad = geofenceCursor.getDouble(2);

                    geofences.add(new GeoPoint(lat, lon, rad));
                }
            }
        } finally {

            if(geofenceCursor != null) {
                geofenceCursor.close();
            }
        }

        return geofences;
    }

    /**
     * Rows are sorted by the sequence column, so rows stored with sequences 2, 0 and 1 come back
     * as 0, 1, 2.
     */
    private List<Attachment> queryAttachments(String spotId) {

        List<Attachment> attachments = new ArrayList<>();

        Cursor attachmentCursor = null;

        try {
            Uri attachmentUri = CopernicusContract.MediaEntry.buildMediaSpotUri(spotId);

            attachmentCursor = context.getContentResolver().query(
                    attachmentUri,
                    ATTACHMENT_COLUMNS,
                    null,
                    null,
                    "sequence");

            if(attachmentCursor != null && attachmentCursor.getCount() > 0) {
                while(attachmentCursor.moveToNext()) {

                    String mediaId = attachmentCursor.getString(0);
                    String file = attachmentCursor.getString(1);
                    String title = attachmentCursor.getString(2);
                    // saveTour stores a null description as an empty string, so rows it wrote come
                    // back with "" here rather than null.
                    String text = attachmentCursor.getString(3);
                    long timestamp = attachmentCursor.getLong(4);
                    long sequence = attachmentCursor.getLong(5);

                    attachments.add(new Attachment(mediaId, file, title, text, timestamp, sequence));
                }
            }

        } finally {

            if(attachmentCursor != null) {
                attachmentCursor.close();
            }
        }

        return attachments;
    }

    /**
     * Reads the spot's MusicEntry rows into MediaSource objects, sorted by sequence. saveTour
     * fills the same table from Spot.getMusic().
     */
    private List<MediaSource> queryMusic(String spotId) {

        List<MediaSource> attachments = new ArrayList<>();

        Cursor attachmentCursor = null;

        try {
            Uri attachmentUri = CopernicusContract.MusicEntry.buildMusicSpotUri(spotId);

            attachmentCursor = context.getContentResolver().query(
                    attachmentUri,
                    MUSIC_COLUMNS,
                    null,
                    null,
                    "sequence");

            if(attachmentCursor != null && attachmentCursor.getCount() > 0) {
                while(attachmentCursor.moveToNext()) {

                    String musicId = attachmentCursor.getString(0);
                    String file = attachmentCursor.getString(1);
                    String title = attachmentCursor.getString(2);
                    long timestamp = attachmentCursor.getLong(3);
                    long sequence = attachmentCursor.getLong(4);

                    attachments.add(new MediaSource(musicId, file, title, timestamp, sequence));
                }
            }

        } finally {

            if(attachmentCursor != null) {
                attachmentCursor.close();
            }
        }

        return attachments;
    }

    /**
     * Reads the spot's NarrationEntry rows into DownloadProgress objects, sorted by sequence.
     * saveTour fills the same table from Spot.getNarrations().
     */
    private List<DownloadProgress> queryNarrations(String spotId) {
        List<DownloadProgress> attachments = new ArrayList<>();

        Cursor attachmentCursor = null;

        try {
            Uri attachmentUri = CopernicusContract.NarrationEntry.buildNarrationSpotUri(spotId);

            attachmentCursor = context.getContentResolver().query(
                    attachmentUri,
                    NARRATION_COLUMNS,
                    null,
                    null,
                    "sequence");

            if(attachmentCursor != null && attachmentCursor.getCount() > 0) {

                while(attachmentCursor.moveToNext()) {

                    String id = attachmentCursor.getString(0);
                    String file = attachmentCursor.getString(1);
                    String title = attachmentCursor.getString(2);
                    long timestamp = attachmentCursor.getLong(3);
                    long sequence = attachmentCursor.getLong(4);

                    attachments.add(new DownloadProgress(id, file, title, timestamp, sequence));
                }
            }

        } finally {

            if(attachmentCursor != null) {
                attachmentCursor.close();
            }
        }

        return attachments;
    }

    /**
     * Pairs each beacon id linked to the spot with its stored radius; provider order, no sort.
     */
    private List<BeaconRef> queryBeaconRadii(String spotId) {

        List<BeaconRef> radii = new LinkedList<>();

        Cursor radiusCursor = null;

        try {
            Uri radiusUri = CopernicusContract.SpotBeaconEntry.buildSpotBeaconSpotUri(spotId);

            radiusCursor = context.getContentResolver().query(radiusUri, RADIUS_COLUMNS, null, null, null);

            if (radiusCursor != null && radiusCursor.getCount() > 0) {

                while (radiusCursor.moveToNext()) {

                    // Index 1 is beacon_id and index 0 is radius, following RADIUS_COLUMNS, so the
                    // reads run in the opposite order to the constructor's arguments.
                    String beaconId = radiusCursor.getString(1);
                    double meters = radiusCursor.getDouble(0);

                    radii.add(new BeaconRef(beaconId, meters));
                }
            }
        } finally {

            if(radiusCursor != null) {
                radiusCursor.close();
            }
        }

        return radii;
    }

    /**
     * Spots come back sorted by orderIndex, which saveTour numbers in list order, so a saved tour
     * reloads with its spots in the same sequence. Each spot costs five extra queries, all run
     * while spotCursor is still open.
     */
    private List<Spot> querySpots(String tourId) {

        List<Spot> spots = new ArrayList<>();

        Cursor spotCursor = null;

        try {
            Uri spotUri = CopernicusContract.SpotEntry.buildSpotTourUri(tourId);

            spotCursor = context.getContentResolver().query(spotUri, SPOT_COLUMNS, null, null, "orderIndex");

            if(spotCursor != null && spotCursor.getCount() > 0) {
                while(spotCursor.moveToNext()) {

                    String id = spotCursor.getString(0);
                    String name = spotCursor.getString(1);
                    // Any non-zero stored value reads as a start point.
                    boolean startPoint = spotCursor.getInt(2) != 0;
                    String info = spotCursor.getString(3);

                    // Child lists are looked up by the spot's own id, matching the spot_id that
                    // saveTour writes on each child row.
                    List<Attachment> attachments = queryAttachments(id);
                    List<DownloadProgress> narrations = queryNarrations(id);
                    List<MediaSource> music = queryMusic(id);
                    List<BeaconRef> beacons = queryBeaconRadii(id);
                    List<GeoPoint> geofences = queryGeofences(id);
                    Spot spot = new Spot(id, name, info, startPoint, geofences, attachments, music, narrations, beacons);

                    spots.add(spot);
                }
            }
        } finally {
            if(spotCursor != null) {
                spotCursor.close();
            }
        }

        return spots;
    }

    /**
     * Returns null when no tour row exists for the id; otherwise only the first row of the cursor
     * is read.
     */
    @Override
    public Tour findTour(String id) {

        Cursor tourCursor = null;

        try {
            Uri tourUri = CopernicusContract.TourEntry.buildTourUri(id);

            tourCursor = context.getContentResolver().query(tourUri, TOUR_COLUMNS, null, null, null);

            // moveToFirst returns false on an empty cursor, which falls through to the null return
            // after the finally block closes the cursor.
            if(tourCursor != null && tourCursor.moveToFirst()) {

                long publishDate = tourCursor.getLong(1);
                String tourName = tourCursor.getString(2);
                String description = tourCursor.getString(3);
                String directory = tourCursor.getString(4);
                String img = tourCursor.getString(5);
                String visibility = tourCursor.getString(6);
                long size = tourCursor.getLong(7);
                // ordered is written from a boolean in saveTour; any non-zero stored value reads
                // back as true.
                boolean ordered = tourCursor.getInt(8) != 0;

                // Spots and beacons are loaded with their own cursors before the tour cursor is
                // closed in finally.
                List<Spot> spots = querySpots(id);
                List<TourBeacon> beacons = queryBeacons(id);

                return new Tour(id, publishDate, tourName, description, directory, img, visibility, size, ordered, spots, beacons);
            }

        } finally {

            if(tourCursor != null) {
                tourCursor.close();
            }
        }

        return null;
    }

    /**
     * Builds summaries from tour rows only; no spot, media or beacon query is run, so this stays
     * one query however large the tours are.
     */
    @Override
    public List<TourSummary> listTours(boolean publicOnly) {

        List<TourSummary> tours = new ArrayList<>();

        Cursor tourCursor = null;

        try {
            Uri tourUri = CopernicusContract.TourEntry.tourUri;

            // With publicOnly, only rows whose visibility equals "all" are returned; otherwise
            // both the selection and its argument are null and every tour row is listed.
            String selection = publicOnly ? "t.visibility = ?" : null;

            // Rows are sorted by name.
            tourCursor = context.getContentResolver().query(tourUri, TOUR_COLUMNS, selection, publicOnly ? new String[]{"all"} : null, "name");

            if(tourCursor != null && tourCursor.getCount() > 0) {

                while(tourCursor.moveToNext()) {

                    // The tenth constructor argument is passed as true for every row rather than
                    // read from the cursor.
                    TourSummary summary = new TourSummary(
                            tourCursor.getString(0),
                            tourCursor.getString(1),
                            tourCursor.getString(2),
                            tourCursor.getString(3),
                            tourCursor.getString(4),
                            tourCursor.getInt(5),
                            tourCursor.getLong(6),
                            tourCursor.getString(7),
                            tourCursor.getLong(8),
                            true,
                            tourCursor.getInt(9) != 0);

                    tours.add(summary);
                }
            }
        } finally {

            if(tourCursor != null) {
                tourCursor.close();
            }
        }


        return tours;
    }



    /**
     * Builds one list of insert operations and hands it to the provider in a single applyBatch
     * call, so nothing is sent until every operation is built. Only inserts are issued, no updates
     * or deletes.
     */
    @Override
    public void saveTour(Tour item) {

        ContentResolver resolver = this.context.getContentResolver();

        // Operations run in list order: tour beacons, then the tour row, then for each spot its
        // row followed by its points, beacon refs, files, narrations and music.
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();

        // List tour beacons
        for(TourBeacon tourBeacon: item.getBeacons()) {

            // Beacon rows keep the _id from their TourBeacon and are written with no tour_id
            // value.
            ops.add(ContentProviderOperation.newInsert(CopernicusContract.BeaconEntry.beaconUri)
                    .withValue("_id", tourBeacon.getId())
                    .withValue("alias", tourBeacon.getAlias())
                    .withValue("uuid", tourBeacon.getUuid())
                    .withValue("major", tourBeacon.getMajor())
                    .withValue("minor", tourBeacon.getMinor())
                    .withValue("userId", tourBeacon.getUserId())
                    .build());
        }

        // Tour itself
        ops.add(ContentProviderOperation.newInsert(CopernicusContract.TourEntry.tourUri)
        .withValue("_id", item.getId())
        .withValue("name", item.getName())
        .withValue("description", item.getDescription())
        .withValue("directory", item.getDirectory())
        .withValue("image", item.getImage())
        .withValue("timestamp", item.getPublishedAt())
        .withValue("visibility", item.getVisibility())
        .withValue("size", item.getSize())
        .withValue("ordered", item.isOrdered())
        .build());

        // Handle tour spots
        int orderIndex = 0;

        // orderIndex starts at 0 and grows by one per spot, e.g. three spots get 0, 1 and 2, which
        // querySpots then uses as its sort order.
        for(Spot spot: item.getSpots()) {

            // startPoint is written from a boolean and read back in querySpots as a non-zero int.
            ops.add(ContentProviderOperation.newInsert(CopernicusContract.SpotEntry.spotUri)
            .withValue("_id", spot.getId())
            .withValue("name", spot.getName())
            .withValue("startPoint", spot.isStartPoint())
            .withValue("text", spot.getText())
            .withValue("orderIndex", orderIndex++)
            .withValue("tour_id", item.getId())
            .build());

            // Point rows get no _id value here; they are tied to the spot only by spot_id.
            for(GeoPoint geofence: spot.getPoints()) {
                ops.add(ContentProviderOperation.newInsert(CopernicusContract.SpotCoordinateEntry.spotCoordinateUri)
                .withValue("lat", geofence.getLatitude())
                .withValue("lon", geofence.getLongitude())
                .withValue("rad", geofence.getRadius())
                .withValue("spot_id", spot.getId())
                .build());
            }

            // A null beacon-ref list is skipped. The points, files, narrations and music lists
            // have no null check, so they must be non-null.
            if (spot.getBeaconRefs() != null) {

                for (BeaconRef beaconRef : spot.getBeaconRefs()) {

                    // radius and beacon_id are the two values queryBeaconRadii reads back into a
                    // BeaconRef.
                    ops.add(ContentProviderOperation.newInsert(CopernicusContract.SpotBeaconEntry.spotBeaconUri)
                            .withValue("radius", beaconRef.getRadius())
                            .withValue("beacon_id", beaconRef.getBeaconId())
                            .withValue("spot_id", spot.getId())
                            .build());
                }
            }

            // Spot attachments
            for(Attachment media: spot.getFiles()) {

                // defaultString turns a null description into an empty string; the other fields
                // are passed as their getters return them.
                ops.add(ContentProviderOperation.newInsert(CopernicusContract.MediaEntry.mediaUri)
                .withValue("_id", media.getId())
                .withValue("file", media.getFileName())
                .withValue("timestamp", media.getLastModified())
                .withValue("title", media.getTitle())
                .withValue("description", org.apache.commons.lang3.StringUtils.defaultString(media.getDescription()))
                .withValue("sequence", media.getSequence())
                .withValue("spot_id", spot.getId())
                .build());
            }

            // Handle spot narrations
            for (DownloadProgress narr: spot.getNarrations()) {

                // Narration rows carry the same fields as music rows and go to the table that
                // queryNarrations reads.
                ops.add(ContentProviderOperation.newInsert(CopernicusContract.NarrationEntry.narrationUri)
                .withValue("_id", narr.getId())
                .withValue("file", narr.getFileName())
                .withValue("timestamp", narr.getLastModified())
                .withValue("title", narr.getTitle())
                .withValue("sequence", narr.getSequence())
                .withValue("spot_id", spot.getId())
                .build());
            }

            // Handle spot music
            for(MediaSource musicFile: spot.getMusic()) {

                ops.add(ContentProviderOperation.newInsert(CopernicusContract.MusicEntry.musicUri)
                .withValue("_id", musicFile.getId())
                .withValue("file", musicFile.getFileName())
                .withValue("timestamp", musicFile.getLastModified())
                .withValue("title", musicFile.getTitle())
                .withValue("sequence", musicFile.getSequence())
                .withValue("spot_id", spot.getId())
                .build());
            }
        }

        try {
            // The authority string must name the provider that owns the contract URIs used in the
            // operations above.
            resolver.applyBatch("com.alnenex.apps.android.leogal.provider", ops);
        } catch (RemoteException | OperationApplicationException e) {
            // Both checked exceptions from applyBatch are wrapped in an unchecked
            // RuntimeException, so callers see saveTour fail without a declared exception.
            throw new RuntimeException(e);
        }
    }

    /**
     * Deletes only the tour row matching tourId; the tour directory on disk is handled separately
     * by FileStorage.delete, and the fate of spot, media and beacon rows is left to the provider.
     */
    @Override
    public void delete(String tourId) {

        // The id is bound as a selection argument rather than joined into the where clause.
        String selection = "_id = ?";
        this.context.getContentResolver().delete(CopernicusContract.TourEntry.tourUri,
                selection, new String[] { tourId });
    }
}
