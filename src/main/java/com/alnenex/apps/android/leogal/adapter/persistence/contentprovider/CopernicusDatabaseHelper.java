/*
 * Creates and maintains the SQLite schema behind the provider: a tour table, a spot table keyed to
 * tours, spot-level tables for coordinates, media, narration, music and beacon links, and a beacon
 * table. Foreign keys with ON DELETE CASCADE chain deletions from tour down to spot and from spot
 * to its child rows, and they take effect only because onConfigure turns foreign key enforcement
 * on for each connection. After a tour is deleted, delete_tour_trigger removes beacons whose _id
 * no longer appears in spot_beacon. beacon_view joins beacons through spot_beacon to spots to list
 * each beacon with the tour_id of its spots. When DATABASE_VERSION is raised, onUpgrade drops
 * everything and calls onCreate again, so stored data does not survive an upgrade.
 */
package com.alnenex.apps.android.leogal.adapter.persistence.contentprovider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SqlOpenHelper Klasse Copernicus:
 * Erstellt und verwaltet die SQLite Datenbank
 */
public class CopernicusDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Datenbank Version
     */
    private static final int DATABASE_VERSION = 3;

    /**
     * Oeffnet die Datenbank und prueft deren Version
     *
     * @param context der Anwendung
     */
    public CopernicusDatabaseHelper(Context context) {
        // The file name identifies the database on the device, and the null factory gives default
        // cursors. SQLiteOpenHelper opens the file lazily on the first getReadableDatabase or
        // getWritableDatabase call, then compares DATABASE_VERSION with the stored version to
        // decide between onCreate and onUpgrade.
        super(context, "copernicus.db", null, DATABASE_VERSION);
    }

    /*startet die Generierung der Datenbank*/
    @Override
    public void onCreate(SQLiteDatabase db) {

            // create tour table
        db.execSQL("CREATE TABLE tour (" +
                "_id TEXT PRIMARY KEY, " +
                "timestamp INTEGER NOT NULL, " +
                "name TEXT NOT NULL, " +
                "directory TEXT, " +
                "image TEXT, " +
                "description TEXT, " +
                "visibility TEXT, " +
                "size INTEGER NOT NULL, " +
                "ordered BOOLEAN NOT NULL);");
        //SpotTabelle
        db.execSQL("CREATE TABLE spot (" +
                "_id TEXT PRIMARY KEY, " +
                "name TEXT NOT NULL, " +
                "startPoint BOOLEAN NOT NULL, " +
                "text TEXT, " +
                "orderIndex INTEGER NOT NULL, " +
                "tour_id TEXT NOT NULL, " +
                "FOREIGN KEY(tour_id)" + " REFERENCES tour" +
                "(_id) ON DELETE CASCADE" + ");");
        //Spot Coordinates
        db.execSQL("CREATE TABLE spot_coordinate (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "lat REAL NOT NULL, " +
                "lon REAL NOT NULL, " +
                "rad REAL, " +
                "spot_id TEXT NOT NULL, " +
                "FOREIGN KEY(spot_id)" + " REFERENCES spot" +
                "(_id) ON DELETE CASCADE" + ");");
        //Media Daten
        db.execSQL("CREATE TABLE media (" +
                "_id TEXT PRIMARY KEY, " +
                "file TEXT NOT NULL, " +
                "timestamp INTEGER NOT NULL, " +
                "title TEXT NOT NULL, " +
                "description TEXT, " +
                "sequence INTEGER NOT NULL, " +
                "spot_id TEXT NOT NULL, " +
                "FOREIGN KEY(spot_id)" + " REFERENCES spot" +
                "(_id) ON DELETE CASCADE" + ");");
        //Narration Daten
        db.execSQL("CREATE TABLE narration (" +
                "_id TEXT PRIMARY KEY, " +
                "file TEXT NOT NULL, " +
                "timestamp INTEGER NOT NULL, " +
                "title TEXT NOT NULL, " +
                "sequence INTEGER NOT NULL, " +
                "spot_id TEXT NOT NULL, " +
                "FOREIGN KEY(spot_id)" + " REFERENCES spot" +
                "(_id) ON DELETE CASCADE" + ");");
        //Music Daten
        db.execSQL("CREATE TABLE music (" +
                "_id TEXT PRIMARY KEY, " +
                "file TEXT NOT NULL, " +
                "timestamp INTEGER NOT NULL, " +
                "title TEXT NOT NULL, " +
                "sequence INTEGER NOT NULL, " +
                "spot_id TEXT NOT NULL, " +
                "FOREIGN KEY(spot_id)" + " REFERENCES spot" +
                "(_id) ON DELETE CASCADE" + ");");
        //Spot Beacon Daten (verbindet Beacon mit der Spot Tabelle)
        db.execSQL("CREATE TABLE spot_beacon (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "radius REAL NOT NULL, " +
                "beacon_id TEXT, " +
                "spot_id TEXT NOT NULL, " +
                "FOREIGN KEY(beacon_id)" + " REFERENCES beacon" +
                "(_id)" + ", "
                + "FOREIGN KEY(spot_id)" + " REFERENCES spot" +
                "(_id) ON DELETE CASCADE" + ");");
        //Beacon Daten
        db.execSQL("CREATE TABLE beacon (" +
                "_id TEXT PRIMARY KEY, " +
                "alias TEXT NOT NULL, " +
                "uuid TEXT NOT NULL, " +
                "major INTEGER NOT NULL, " +
                "minor INTEGER NOT NULL, " +
                "userId INTEGER NOT NULL);");

        // create index
        db.execSQL("CREATE INDEX IF NOT EXISTS index_spot_tour_id ON spot(tour_id);");
        // Each child table gets an index on its foreign key column. The index serves the
        // provider's per-parent lookups such as spot_id = 'x', and it lets the cascade deletes
        // find the child rows of a removed spot without a full scan.
        db.execSQL("CREATE INDEX IF NOT EXISTS index_spot_coordinate_spot_id ON spot_coordinate(spot_id);");
        db.execSQL("CREATE INDEX IF NOT EXISTS index_spot_beacon_spot_id ON spot_beacon(spot_id);");
        db.execSQL("CREATE INDEX IF NOT EXISTS index_media_spot_id ON media(spot_id);");
        db.execSQL("CREATE INDEX IF NOT EXISTS index_narration_spot_id ON narration(spot_id);");
        db.execSQL("CREATE INDEX IF NOT EXISTS index_music_spot_id ON music(spot_id);");

        // create view
        db.execSQL("CREATE VIEW IF NOT EXISTS beacon_view AS " +
                " SELECT b.*," + " a.tour_id" +
                " FROM beacon b" +
                " JOIN spot_beacon ab ON b._id = ab.beacon_id" +
                " JOIN spot a ON ab.spot_id = a._id" +
                " GROUP BY b._id, " + "a.tour_id ;");

        // Create trigger
        db.execSQL("CREATE TRIGGER IF NOT EXISTS delete_tour_trigger " +
                "AFTER DELETE ON tour " +
                "BEGIN " +
                " DELETE FROM beacon" +
                " WHERE _id NOT IN ( SELECT beacon_id FROM spot_beacon); " +
                "END;");
    }

    @Override
    public void onConfigure(SQLiteDatabase db){
        // Runs for every connection before onCreate, onUpgrade or onOpen. SQLite keeps foreign
        // keys off by default, so without this call no ON DELETE CASCADE would fire, and deleting
        // a tour would leave its spots and their media behind.
        db.setForeignKeyConstraintsEnabled(true);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // With foreign keys on, dropping tour first makes SQLite run an implicit delete that
        // cascades into spot and its children. Every statement uses IF EXISTS, so it still
        // succeeds when an object is already gone.
        db.execSQL("DROP TABLE IF EXISTS tour");
        db.execSQL("DROP TABLE IF EXISTS spot");
        db.execSQL("DROP TABLE IF EXISTS spot_coordinate");
        db.execSQL("DROP TABLE IF EXISTS media");
        db.execSQL("DROP TABLE IF EXISTS narration");
        db.execSQL("DROP TABLE IF EXISTS music");
        db.execSQL("DROP TABLE IF EXISTS spot_beacon");
        db.execSQL("DROP TABLE IF EXISTS beacon");

        // Dropping a table already removes its indexes and triggers, so these statements usually
        // find nothing, and IF EXISTS keeps them from failing in that case.
        db.execSQL("DROP INDEX IF EXISTS index_spot_tour_id");
        db.execSQL("DROP INDEX IF EXISTS index_spot_coordinate_spot_id");
        db.execSQL("DROP INDEX IF EXISTS index_spot_beacon_spot_id");
        db.execSQL("DROP INDEX IF EXISTS index_media_spot_id");
        db.execSQL("DROP INDEX IF EXISTS index_narration_spot_id");
        db.execSQL("DROP INDEX IF EXISTS index_music_spot_id");

        // A view is not tied to its tables and survives the drops above. Without this statement,
        // the CREATE VIEW IF NOT EXISTS in onCreate would keep the old view definition.
        db.execSQL("DROP VIEW IF EXISTS beacon_view");

        db.execSQL("DROP TRIGGER IF EXISTS delete_tour_trigger");

        // Rebuilds the full schema at the new version on the now empty database.
        onCreate(db);
    }
}
