/*
 * Checks the data rules beneath the tour screens under Robolectric, without opening any screen.
 * Before each test, setUp starts the app host online, builds the data-layer repository over the
 * local tour store and file storage, and locates the public tour's folder in the external
 * downloads directory. Tests load the public and private tour JSON from the tour server's data
 * folder and alter it with string replacements to get older or incomplete versions. Results are
 * compared as sets, joined strings or row counts, so one assertion covers many fields. The helpers
 * at the end build those sets and lists, read the JSON and count provider rows.
 */
package com.alnenex.apps.android.leogal.tours;

import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.alnenex.apps.android.leogal.AppHost;
import com.alnenex.apps.android.leogal.R;
import com.alnenex.apps.android.leogal.adapter.persistence.contentprovider.CopernicusContract;
import com.alnenex.apps.android.leogal.data.TourParser;
import com.alnenex.apps.android.leogal.persistence.local.FileStorage;
import com.alnenex.apps.android.leogal.persistence.local.TourRepository;
import com.alnenex.apps.android.leogal.tour.Attachment;
import com.alnenex.apps.android.leogal.tour.TourBeacon;
import com.alnenex.apps.android.leogal.tour.BeaconRef;
import com.alnenex.apps.android.leogal.tour.DownloadProgress;
import com.alnenex.apps.android.leogal.tour.GeoPoint;
import com.alnenex.apps.android.leogal.tour.MediaSource;
import com.alnenex.apps.android.leogal.tour.Spot;
import com.alnenex.apps.android.leogal.tour.Tour;
import com.alnenex.apps.android.leogal.tour.TourBundle;
import com.alnenex.apps.android.leogal.tour.TourSummary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The rules under the tour screens: the update diff and orphan pruning of data.TourRepository, the
 * model's derived values, TourParser, and the content provider's round trip.
 */
@RunWith(RobolectricTestRunner.class)
public class TourRulesTest {

    /**
     * The data-layer repository under test. Its simple name matches the imported persistence
     * TourRepository, so it is written fully qualified here and where it is built.
     */
    private com.alnenex.apps.android.leogal.data.TourRepository repository;
    /**
     * Folder for the public tour's downloaded files: the public tour's id as a subfolder of the
     * app's external downloads directory. Tests create and list files here and compare them with a
     * tour's file names.
     */
    private File tourDir;

    /**
     * Runs before every test, so each test starts with the app host started and online. The
     * offline case switches the connection off itself.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.start();
        AppHost.connect(true);
        // Wraps the persistence-layer store and the file storage. The update checks below compare
        // the stored tour and the files on disk through these two.
        repository = new com.alnenex.apps.android.leogal.data.TourRepository(new TourRepository(), new FileStorage());
        tourDir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                AppHost.PUBLIC_TOUR);
    }

    /**
     * Builds a stored state that differs from the server's tour in each way the diff handles, then
     * checks the server diff, the local-only diff and a fresh download. Sets are compared whole,
     * so one extra or missing file name fails the test.
     */
    @Test
    public void updateDiffFetchesNewAndChangedFilesRemovesChangedAndOrphanedOnesAndDownloadPrunesOrphans() throws Exception {
        // Stored: gate.png with an older date, no date for yard.png; chapel.wav is not cached, old.wav is an orphan.
        String json = json(AppHost.PUBLIC_TOUR);
        // The regex matches from the opening brace of the castle-yard-m1 object to its first
        // closing brace, which drops that whole entry. The replace only touches the timestamp that
        // follows the Seen from the bridge title, so the tour's own publish date stays as on the
        // server.
        Tour stored = TourParser.parseTour(json.replaceAll("\\{\"id\": \"castle-yard-m1\"[^}]*\\}", "")
                .replace("\"Seen from the bridge\", \"timestamp\": 1546300800", "\"Seen from the bridge\", \"timestamp\": 1500000000"));
        // mkdirs returns false if the folder already exists, so this also checks that the test
        // starts without one. Every file is then created empty, because this diff goes by names
        // and dates, not contents.
        assertTrue(tourDir.mkdirs());
        // Holds every file of the tour except chapel.wav, plus old.wav, which no spot of the tour
        // names.
        for (String name : Arrays.asList("cover.png", "gate.png", "gate.mp4", "yard.png", "theme.wav", "gate-intro.wav",
                "gate-history.wav", "yard.wav", "old.wav")) {
            assertTrue(new File(tourDir, name).createNewFile());
        }

        // The check runs against the stored tour, and the value of its result is the bundle of
        // files to fetch and remove.
        TourBundle update = AppHost.last(stored, repository.fetchTourUpdates()).value;
        // gate.png is fetched because the server's date is newer, yard.png because there is no
        // stored date to compare, and chapel.wav because it is missing on disk. The two changed
        // files are also listed for removal so fresh copies replace them, and old.wav is removed
        // because no spot names it.
        assertEquals(set("gate.png", "yard.png", "chapel.wav"), update.getFilesToFetch());
        assertEquals(set("gate.png", "yard.png", "old.wav"), update.getFilesToRemove());
        // The stored tour keeps the server's publish date, because only a media entry and one
        // media timestamp were changed. So no tour comes with the bundle even though files differ.
        assertNull(update.getTour());
        // replaceFirst changes only the first occurrence of 1546300800. With that tour older than
        // the server's, the bundle now carries the server's tour with the newer publish date.
        Tour older = TourParser.parseTour(json.replaceFirst("1546300800", "1500000000"));
        assertEquals(1546300800L, AppHost.last(older, repository.fetchTourUpdates()).value.getTour().getPublishedAt());

        // The local check only looks for missing files.
        TourBundle local = AppHost.last(stored, repository.computeChanges()).value;
        // With no server dates to compare, the changed gate.png and yard.png and the orphan
        // old.wav are all left as they are. Only chapel.wav, which is absent from disk, is to be
        // fetched.
        assertEquals(set("chapel.wav"), local.getFilesToFetch());
        assertEquals(set(), local.getFilesToRemove());

        // A new download drops the orphan before fetching.
        AppHost.download(AppHost.PUBLIC_TOUR);
        // The listing must equal the parsed tour's file names exactly, so old.wav must be gone and
        // chapel.wav present.
        assertEquals(TourParser.parseTour(json).getFileNames(), new HashSet<>(Arrays.asList(tourDir.list())));
    }

    /**
     * An id the server does not know gives the generic try-later error. Once offline, the same
     * check reports the missing Wi-Fi error instead.
     */
    @Test
    public void updateCheckReportsAnUnknownTourAndAMissingNetwork() {
        // A tour with null spot and beacon lists, enough to run a check for an unknown id.
        Tour unknown = new Tour("nowhere", 1, "Nowhere", "", "nowhere", "", "all", 0, false, null, null);
        assertEquals(R.string.error_try_later, AppHost.last(unknown, repository.fetchTourUpdates()).errorResId);
        AppHost.connect(false);
        assertEquals(R.string.error_no_wifi_available, AppHost.last(unknown, repository.fetchTourUpdates()).errorResId);
    }

    /**
     * Builds three spots by hand so each derived value has a known answer. Spot a has one
     * attachment dated 5 and one narration dated 7. b and c are start points and share the music
     * file song.wav, dated 9 and 4. b refers to the known beacon door and to an id that has no
     * beacon.
     */
    @Test
    public void tourDerivesStartSpotPublishDatesFilesAndBeaconSpots() {
        Spot a = new Spot("a", "A", "", false, list(), list(new Attachment("a1", "a.png", "", "", 5, 1)),
                list(), list(new DownloadProgress("a2", "a.wav", "", 7, 1)), list());
        Spot b = new Spot("b", "B", "", true, list(), list(), list(new MediaSource("b1", "song.wav", "", 9, 1)), list(),
                list(new BeaconRef("door", 3), new BeaconRef("unknown", 1)));
        Spot c = new Spot("c", "C", "", true, list(), list(), list(new MediaSource("c1", "song.wav", "", 4, 1)), list(), list());
        // The identifier is given in upper case. The lookup id used below is the identifier in
        // lower case plus the next two numbers, joined by underscores: 2F23-AB, 1, 2 becomes
        // 2f23-ab_1_2, and the last number 7 is not part of it.
        List<TourBeacon> beacons = list(new TourBeacon("door", "Door", "2F23-AB", 1, 2, 7));
        Tour tour = new Tour("t", 100, "T", "", "t", "cover.png", "all", 0, false, list(a, b, c), beacons);

        // With the flag before the spot list false, c is expected, although b is an earlier start
        // point. With it true, the first spot a is expected. With no spots there is no start spot.
        assertSame(c, tour.getStartSpot());
        assertSame(a, new Tour("t", 100, "T", "", "t", "cover.png", "all", 0, true, list(a, b, c), beacons).getStartSpot());
        assertNull(new Tour("t", 100, "T", "", "t", "", "all", 0, false, null, null).getStartSpot());
        // Copied into a TreeMap so the keys print sorted and the string comparison does not depend
        // on hash order.
        Map<String, Long> dates = new TreeMap<>(tour.getLastPublishDates());
        // cover.png takes the tour's date 100. song.wav appears in b with 9 and in c with 4, and
        // is expected with 9.
        assertEquals("{a.png=5, a.wav=7, cover.png=100, song.wav=9}", dates.toString());
        // The file names are exactly the keys of the dates map, so every file, the cover included,
        // has a date.
        assertEquals(dates.keySet(), tour.getFileNames());
        // getNextSpot follows list order, wraps from the last spot c back to a, and starts at a
        // when given null.
        assertSame(b, tour.getNextSpot(a));
        assertSame(a, tour.getNextSpot(c));
        assertSame(a, tour.getNextSpot(null));
        assertSame(b, tour.getSpotForBeacon("2f23-ab_1_2"));
        // The reference to the unknown beacon adds nothing, so only the one known beacon yields an
        // id.
        assertEquals(Collections.singleton("2f23-ab_1_2"), tour.getBeaconIds());
    }

    /**
     * Two narrations at 1 of 2 and 3 of 4 give 50 and 75 percent. The spot's overall value 62 is
     * their mean, 62.5, cut to an integer.
     */
    @Test
    public void spotProgressStaysInBoundsAndDownloadProgressGuardsItsTotal() {
        DownloadProgress first = new DownloadProgress("n1", "1.wav", "", 0, 1);
        DownloadProgress second = new DownloadProgress("n2", "2.wav", "", 0, 2);
        first.updateProgress(1, 2);
        second.updateProgress(3, 4);
        Spot spot = new Spot("s", "S", "", false, list(), list(), list(), list(first, second), list());
        assertEquals(62, spot.getOverallPercent());
        // Moving before the first narration or past the last one returns false and leaves the
        // index as it was, so the second narration is current after the one successful move.
        assertFalse(spot.moveToPrevious());
        assertTrue(spot.moveToNext());
        assertFalse(spot.moveToNext());
        assertSame(second, spot.getCurrentNarration());
        // After stop, the index is back at 0 and the overall percent reads 0, even though both
        // narrations had reported progress.
        spot.stop();
        assertEquals(0, spot.getCurrentIndex());
        assertEquals(0, spot.getOverallPercent());

        // A spot without narrations has nothing to average: it reads 0 until started and 100 once
        // started.
        Spot silent = new Spot("q", "Q", "", false, list(), list(), list(), list(), list());
        assertEquals(0, silent.getOverallPercent());
        silent.start();
        assertEquals(100, silent.getOverallPercent());

        // 3 of 12 gives 25 percent. A total of 0 gives 0 instead of dividing by zero and does not
        // count as completed. A negative count also gives 0.
        first.updateProgress(3, 12);
        assertEquals(25f, first.getPercent(), 0f);
        first.updateProgress(3, 0);
        assertEquals(0f, first.getPercent(), 0f);
        assertEquals(0, first.getCompletedCount());
        first.updateProgress(-1, 4);
        assertEquals(0f, first.getPercent(), 0f);
        // A video name with an upper-case extension is not taken as an image; a png is.
        assertFalse(new Attachment("v", "clip.MP4", "", "", 0, 0).isImage());
        assertTrue(new Attachment("i", "gate.png", "", "", 0, 0).isImage());
    }

    /**
     * Parses the public tour JSON and checks tour fields, spot content and a beacon lookup, then
     * feeds in broken variants. Incomplete tours come back as null and broken summary lists as
     * empty lists, rather than throwing.
     */
    @Test
    public void parserReadsToursAndRejectsIncompleteJson() throws Exception {
        String json = json(AppHost.PUBLIC_TOUR);
        Tour tour = TourParser.parseTour(json);
        // Five tour fields joined into one string, so a single comparison shows every mismatch at
        // once.
        assertEquals("edersee-castle|cover.png|all|true|3", tour.getDirectory() + "|" + tour.getImage() + "|"
                + tour.getVisibility() + "|" + tour.isOrdered() + "|" + tour.getSpotCount());
        Spot gate = tour.getSpotAt(0);
        assertEquals("The gate & the tower", gate.getText());
        assertTrue(gate.isStartPoint());
        assertEquals("gate.png", gate.getPrimaryFileName());
        // The gate spot's second file is gate.mp4, which is not an image. The blank-name case
        // below removes that same file.
        assertFalse(gate.getFiles().get(1).isImage());
        // The long beacon id is a full beacon identifier with its two numbers appended, following
        // the rule in the model test, and it resolves to the third spot.
        assertSame(tour.getSpotAt(2), tour.getSpotForBeacon("2f234454-cf6d-4a0f-adf2-f4911ba9ffa6_1_3"));
        // A media entry with a blank file name is left out.
        assertEquals(1, TourParser.parseTour(json.replace("\"gate.mp4\"", "\" \"")).getSpotAt(0).getFiles().size());

        // Removing the castle-yard spot's id, or the alias of the Chapel door beacon, makes the
        // whole tour unreadable, and so does truncated JSON. The removed text ends in a closing
        // quote and a comma, so it cannot match castle-yard-m1.
        assertNull(TourParser.parseTour(json.replace("\"id\": \"castle-yard\",", "")));
        assertNull(TourParser.parseTour(json.replace("\"alias\": \"Chapel door\",", "")));
        assertNull(TourParser.parseTour("{"));

        // Summary b is private. With true as the second argument only the visibility all is kept;
        // with false both are listed.
        String summaries = "[{\"id\": \"a\", \"visibility\": \"all\", \"spotCount\": 2}, {\"id\": \"b\", \"visibility\": \"private\"}]";
        assertEquals(Collections.singletonList("a"), ids(TourParser.parseTours(summaries, true)));
        assertEquals(Arrays.asList("a", "b"), ids(TourParser.parseTours(summaries, false)));
        // spotCount is read from the summary when present.
        assertEquals(2, TourParser.parseTours(summaries, true).get(0).getSpotCount());
        // A list holding an id-only entry and an entry without an id comes back empty, and text
        // that is not JSON also gives an empty list.
        assertEquals(0, TourParser.parseTours("[{\"id\": \"a\"}, {\"name\": \"no id\"}]", false).size());
        assertEquals(0, TourParser.parseTours("not json", false).size());
    }

    /**
     * Stores the public and private tours through the persistence store, reads the public one back
     * and compares every field through describe. It then checks listing, a raw provider query, and
     * deletion of all rows belonging to the deleted tour.
     */
    @Test
    public void providerReadsBackTheSavedTourAndDeleteRemovesItsRows() throws Exception {
        TourRepository store = new TourRepository();
        Tour castle = TourParser.parseTour(json(AppHost.PUBLIC_TOUR));
        // Both tours are saved so the listing and deletion checks can tell one tour's rows from
        // the other's.
        store.saveTour(castle);
        store.saveTour(TourParser.parseTour(json(AppHost.PRIVATE_TOUR)));
        assertEquals(describe(castle), describe(store.findTour(AppHost.PUBLIC_TOUR)));
        // Saving again replaces the tour with its rows.
        store.saveTour(castle);
        assertEquals(describe(castle), describe(store.findTour(AppHost.PUBLIC_TOUR)));

        // listTours(false) returns both tours and listTours(true) only the public one. The ids are
        // compared as a set, so their order does not matter.
        assertEquals(set(AppHost.PUBLIC_TOUR, AppHost.PRIVATE_TOUR), new HashSet<>(ids(store.listTours(false))));
        List<TourSummary> listed = store.listTours(true);
        assertEquals(Collections.singletonList(AppHost.PUBLIC_TOUR), ids(listed));
        // The tour list binds a selection's arguments.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(CopernicusContract.TourEntry.tourUri,
                null, "t._id = ?", new String[]{AppHost.PRIVATE_TOUR}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(AppHost.PRIVATE_TOUR, cursor.getString(0));
            assertFalse(cursor.moveToNext());
        }
        TourSummary summary = listed.get(0);
        // All summary fields in one joined string: name, directory, image, spot count 3, last
        // publish date, the downloaded flag and the ordered flag.
        assertEquals("Schloss Waldeck|edersee-castle|cover.png|3|1546300800|true|true", summary.getName() + "|"
                + summary.getDirectory() + "|" + summary.getImage() + "|" + summary.getSpotCount() + "|"
                + summary.getLastPublishDate() + "|" + summary.isDownloaded() + "|" + summary.isOrdered());

        // After delete, the tour is gone and its spot, media, narration and spot-beacon rows count
        // zero, looked up by the public tour's id and spot ids. The private tour still has its two
        // spots.
        store.delete(AppHost.PUBLIC_TOUR);
        assertNull(store.findTour(AppHost.PUBLIC_TOUR));
        assertEquals(0, count(CopernicusContract.SpotEntry.buildSpotTourUri(AppHost.PUBLIC_TOUR)));
        assertEquals(0, count(CopernicusContract.MediaEntry.buildMediaSpotUri("castle-gate")));
        assertEquals(0, count(CopernicusContract.NarrationEntry.buildNarrationSpotUri("castle-chapel")));
        assertEquals(0, count(CopernicusContract.SpotBeaconEntry.buildSpotBeaconSpotUri("castle-chapel")));
        assertEquals(2, store.findTour(AppHost.PRIVATE_TOUR).getSpotCount());
    }

    /**
     * Everything a stored tour keeps, as text; a missing radius (NaN) is stored as 0.
     */
    private static String describe(Tour t) {
        // Fields within one entry are appended without separators, so the result is only
        // meaningful when compared with another string built by this same method.
        StringBuilder s = new StringBuilder(t.getId() + "|" + t.getPublishedAt() + "|" + t.getName() + "|" + t.getDescription()
                + "|" + t.getDirectory() + "|" + t.getImage() + "|" + t.getVisibility() + "|" + t.getSize() + "|" + t.isOrdered());
        // Beacons come first, then each spot with its points, beacon references, media, narrations
        // and music, all in list order. A reordering after the round trip therefore also fails the
        // comparison.
        for (TourBeacon b : t.getBeacons()) {
            s.append("\nbeacon ").append(b.getId()).append(b.getAlias()).append(b.getIdentifier()).append(b.getUserId());
        }
        for (Spot spot : t.getSpots()) {
            s.append("\nspot ").append(spot.getId()).append(spot.getName()).append(spot.getText()).append(spot.isStartPoint());
            for (GeoPoint p : spot.getPoints()) {
                s.append(" point ").append(p.getLatitude()).append(p.getLongitude()).append(Double.isNaN(p.getRadius()) ? 0 : p.getRadius());
            }
            for (BeaconRef r : spot.getBeaconRefs()) {
                s.append(" ref ").append(r.getBeaconId()).append(r.getRadius());
            }
            for (Attachment a : spot.getFiles()) {
                s.append(" media ").append(a.getId()).append(a.getFileName()).append(a.getTitle()).append(a.getDescription())
                        .append(a.getLastModified()).append(a.getSequence());
            }
            for (DownloadProgress n : spot.getNarrations()) {
                s.append(" narration ").append(n.getId()).append(n.getFileName()).append(n.getTitle()).append(n.getLastModified())
                        .append(n.getSequence());
            }
            for (MediaSource m : spot.getMusic()) {
                s.append(" music ").append(m.getId()).append(m.getFileName()).append(m.getTitle()).append(m.getLastModified())
                        .append(m.getSequence());
            }
        }
        return s.toString();
    }

    private static String json(String tourId) throws Exception {
        // Reads the tour's JSON from the tour server's data folder as UTF-8. The path is relative
        // to the working directory of the test run.
        return new String(Files.readAllBytes(Paths.get("stubs/tourserver/data/tours/" + tourId + ".json")), StandardCharsets.UTF_8);
    }

    private static int count(Uri uri) {
        // Queries the URI with no projection or selection and returns the row count.
        // try-with-resources closes the cursor.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    /**
     * Maps summaries to their ids in the same order, so callers can either compare the order as a
     * list or ignore it through a set.
     */
    private static List<String> ids(List<TourSummary> summaries) {
        List<String> ids = new ArrayList<>();
        for (TourSummary summary : summaries) {
            ids.add(summary.getId());
        }
        return ids;
    }

    private static Set<String> set(String... items) {
        // A HashSet for comparisons where order does not matter; duplicate arguments collapse into
        // one.
        return new HashSet<>(Arrays.asList(items));
    }

    /**
     * Returns a growable ArrayList copy instead of the fixed-size view from Arrays.asList.
     * SafeVarargs suppresses the warning for the generic varargs.
     */
    @SafeVarargs
    private static <T> List<T> list(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}
