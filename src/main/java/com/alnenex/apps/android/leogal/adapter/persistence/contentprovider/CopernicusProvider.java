/*
 * Serves the Copernicus SQLite database through content URIs. buildUriMatcher maps each path under
 * the provider authority to an integer code, and insert, query and delete switch on that code to
 * pick a table, a view or a raw query. For paths with a trailing segment, such as spot/tour/<id>
 * or media/spot/<id>, that segment becomes an escaped equality condition ANDed with the caller's
 * selection. Writes go through the helper created in onCreate, and applyBatch wraps a whole batch
 * in one transaction so its operations commit together. Rows are only deleted for tours; the
 * helper's cascades and trigger remove the dependent rows.
 */
package com.alnenex.apps.android.leogal.adapter.persistence.contentprovider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.ArrayList;

/**
 * ContentProvider Klasse:
 * Zugriffe auf Inhalte innerhalb der Datenbank.
 * CRUD Operationen regeln den Datenbankzugriff.
 * Verwendet UriMatcher für Uri/Id switch
 */
public class CopernicusProvider extends ContentProvider {

    /**
     * DatabaseHelper Instanz auf die Datenbank
     */
    private CopernicusDatabaseHelper databaseHelper;

    /**
     * Object to use the ids for uri switch case
     */
    private static final UriMatcher uriMatcher = buildUriMatcher();

    /**
     * Match codes returned by uriMatcher. Each table gets its own hundred: the base path ends in
     * 00 and filtered paths end in 10 or 20. The codes only need to be distinct and different from
     * UriMatcher.NO_MATCH (-1), which falls to the default branches and throws.
     */
    private static final int tour = 100;
    private static final int tour_id = 110;
    private static final int spot = 200;
    private static final int spot_id= 210;
    private static final int spot_for_tour_id = 220;
    private static final int spot_coordinate = 300;
    private static final int spot_coordinate_for_spot_id = 310;
    private static final int spot_beacon = 400;
    private static final int spot_beacon_for_spot_id = 410;
    private static final int media = 500;
    private static final int media_for_spot_id = 510;
    private static final int narration = 600;
    private static final int narration_for_spot_id = 610;
    private static final int music = 700;
    private static final int music_for_spot_id = 710;
    private static final int beacon = 800;
    private static final int beacon_for_tour_id = 810;

    /**
     * Befuellt den UriMatcher mit allen notwendigen ids
     * @return Object ContentProvider.UriMatcher
     */
    private static UriMatcher buildUriMatcher(){

        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Must equal the authority in CopernicusContract.contentUri; otherwise URIs built from the
        // contract entries never match and every call throws.
        final String authority = "com.alnenex.apps.android.leogal.provider";

        matcher.addURI(authority, "tour", tour);
        // The * wildcard matches exactly one segment of any text. So tour/abc gives tour_id, and
        // query later uses its last segment abc as the _id.
        matcher.addURI(authority, "tour" + "/*", tour_id);
        matcher.addURI(authority, "spot", spot);
        matcher.addURI(authority, "spot" + "/tour/" + "*", spot_for_tour_id);
        matcher.addURI(authority, "spot" + "/*", spot_id);
        //Spot Coordinate QUERY
        matcher.addURI(authority, "spot_coordinate", spot_coordinate);
        matcher.addURI(authority, "spot_coordinate" + "/spot/*", spot_coordinate_for_spot_id);
        //Spot Beacon QUERY
        matcher.addURI(authority, "spot_beacon", spot_beacon);
        matcher.addURI(authority, "spot_beacon" + "/spot/*", spot_beacon_for_spot_id);
        //Media QUERY
        matcher.addURI(authority, "media", media);
        matcher.addURI(authority, "media" + "/spot/*", media_for_spot_id);
        //Narration QUERY
        matcher.addURI(authority, "narration", narration);
        matcher.addURI(authority, "narration" + "/spot/*", narration_for_spot_id);
        //Music QUERY
        matcher.addURI(authority, "music", music);
        matcher.addURI(authority, "music" + "/spot/*", music_for_spot_id);
        //Beacon QUERY
        matcher.addURI(authority, "beacon", beacon);
        matcher.addURI(authority, "beacon" + "/tour/*", beacon_for_tour_id);

        return matcher;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {

        // The helper hands back the same cached connection each time. The insert and delete calls
        // that super.applyBatch makes for each operation therefore run inside this transaction.
        final SQLiteDatabase db = databaseHelper.getWritableDatabase();
        db.beginTransaction();

        try {
            // If any operation throws, setTransactionSuccessful is skipped, and endTransaction in
            // the finally block rolls back every change of the batch. The result array holds one
            // entry per operation.
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = databaseHelper.getWritableDatabase();
        final int match = uriMatcher.match(uri);
        int rowsDeleted = 0;
        switch (match) {
            case tour:
                // Only tour rows are counted, though the foreign key cascades also remove their
                // spots, coordinates, media, narration, music and spot_beacon rows, and the
                // trigger removes beacons left unlinked. A null selection deletes every tour.
                rowsDeleted = db.delete("tour", selection, selectionArgs);
                break;
            case spot:
            case media:
                // accepted, but nothing is deleted for these tables
                break;
            default:
                // Any other code, including tour/<id>, is rejected with an exception rather than a
                // zero count.
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        return rowsDeleted;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db;
        long _id;
        db = databaseHelper.getWritableDatabase();
        final int match = uriMatcher.match(uri);

        switch (match) {

            /*Tour process*/
            case tour:
                // Tour and beacon rows are written with CONFLICT_REPLACE, so sending an existing
                // _id again replaces the old row instead of failing.
                _id = db.insertWithOnConflict("tour", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case spot:
                // The other tables use a plain insert, which returns -1 instead of throwing when a
                // constraint fails, such as a spot_id with no matching spot.
                _id = db.insert("spot", null, values);
                break;
            case spot_coordinate:
                _id = db.insert("spot_coordinate", null, values);
                break;
            case spot_beacon:
                _id = db.insert("spot_beacon", null, values);
                break;
            case media:
                _id = db.insert("media", null, values);
                break;
            case narration:
                _id = db.insert("narration", null, values);
                break;
            case music:
                _id = db.insert("music", null, values);
                break;
            case beacon:
                _id = db.insertWithOnConflict("beacon", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // The appended number is SQLite's rowid, not the text _id used by tables such as tour or
        // spot. For example, a row stored with rowid 7 through the spot path gives spot/7, and a
        // failed insert gives spot/-1.
        return ContentUris.withAppendedId(uri, _id);
    }

    @Override
    public boolean onCreate() {
        // Only the helper is created here. The database file is opened, and created or upgraded,
        // on the first call that asks the helper for a database.
        databaseHelper = new CopernicusDatabaseHelper(getContext());

        return true;
    }

    /**
     * Erzeugt einen Cursor der die Anfrage erfuellt
     *
     * @param uri       der Request
     * @param projection die Spalten, die gefordert sind
     * @param selection Eine WHERE Clause
     * @param selectionArgs die Argumente fuer die WHERE Clause
     * @param sortOrder eine SQL ORDER BY Klausel
     * @return Cursor mit den Daten aus der Datenbank
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {

        Cursor cursor;
        final SQLiteDatabase db = databaseHelper.getReadableDatabase();
        SQLiteQueryBuilder queryBuilder;

        // For the tour code, projection and sortOrder are ignored: the raw query always returns
        // the same ten columns, newest first. The LEFT JOIN with COUNT(a._id) gives stopcount 0
        // for a tour without spots, because COUNT skips the NULL spot ids. Tour and spot both have
        // _id and name, so a selection must qualify those columns, for example t._id = ?.
        switch (uriMatcher.match(uri)) {

            /*Tour process*/
            case tour:
                // the selection becomes the WHERE clause between the join and GROUP BY, with its arguments bound
                cursor = db.rawQuery("SELECT " +
                        "t._id, " +
                        "t.name, " +
                        "t.directory, " +
                        "t.image, " +
                        "t.description, " +
                        "COUNT(" + "a._id" + ") AS stopcount, " +
                        "t.timestamp, " +
                        "t.visibility, " +
                        "t.size, " +
                        "t.ordered" +
                        " FROM tour t " +
                        "LEFT JOIN spot a ON t._id = a.tour_id " +
                        (selection != null && !selection.isEmpty() ? "WHERE " + selection + " " : "") + "GROUP BY " + "t._id" +
                        " ORDER BY t.timestamp DESC", selectionArgs);
                break;

            case tour_id:
                queryBuilder = new SQLiteQueryBuilder();
                queryBuilder.setTables("tour");
                // sqlEscapeString wraps the segment in single quotes and doubles any quote inside
                // it, so tour/abc yields _id = 'abc'. appendWhere's condition is ANDed with the
                // caller's selection, whose ? placeholders still bind to selectionArgs.
                queryBuilder.appendWhere("_id = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()));

                cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                break;

            /*Spot process*/
            case spot:
                // The plain spot path has no built-in filter, so a null selection returns every
                // spot of every tour.
                cursor = db.query("spot", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case spot_id:
                queryBuilder = new SQLiteQueryBuilder();
                queryBuilder.setTables("spot");
                queryBuilder.appendWhere("_id = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()));
                cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case spot_for_tour_id:
                queryBuilder = new SQLiteQueryBuilder();
                queryBuilder.setTables("spot");
                // The same escaping pattern repeats in the branches below, with the column set to
                // tour_id or spot_id to select the children of one parent.
                queryBuilder.appendWhere("tour_id = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()));
                cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                break;

            /*Spot Coordinate process*/
            case spot_coordinate_for_spot_id:
                queryBuilder = new SQLiteQueryBuilder();
                queryBuilder.setTables("spot_coordinate");
                queryBuilder.appendWhere("spot_id = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()));
                cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                break;

            /*Spot Beacon process*/
            case spot_beacon_for_spot_id:
                queryBuilder = new SQLiteQueryBuilder();
                queryBuilder.setTables("spot_beacon");
                queryBuilder.appendWhere("spot_id = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()));
                cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                break;

            /*Media process*/
            case media_for_spot_id:
                queryBuilder = new SQLiteQueryBuilder();
                queryBuilder.setTables("media");
                queryBuilder.appendWhere("spot_id = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()));
                cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                break;

            /*Narration process*/
            case narration_for_spot_id:
                queryBuilder = new SQLiteQueryBuilder();
                queryBuilder.setTables("narration");
                queryBuilder.appendWhere("spot_id = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()));
                cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                break;

            /*Music process*/
            case music_for_spot_id:
                queryBuilder = new SQLiteQueryBuilder();
                queryBuilder.setTables("music");
                queryBuilder.appendWhere("spot_id = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()));
                cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case beacon_for_tour_id:
                queryBuilder = new SQLiteQueryBuilder();
                // beacon_view groups by beacon and tour, so a beacon linked to several spots of
                // one tour appears only once for that tour.
                queryBuilder.setTables("beacon_view");
                queryBuilder.appendWhere("tour_id = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()));
                cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                break;

            default:
                // Base paths such as media, music or beacon have no query branch and end here, as
                // do URIs that match no pattern.
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        return cursor;
    }


    /**
     * Aktualiserung in der Datenbank noch nicht implementiert
     *
     * @param uri der URI Request
     * @param values die neuen Werte
     * @param selection eine WHERE Klausel
     * @param selectionArgs Argumente fuer die WHERE Klausel
     * @return 0 da nichts aktualisiert wird
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

}
