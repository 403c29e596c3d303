/*
 * Stand-in for the tour REST server (see TourServer): its data, read from files at each request.
 * Layout of the data folder:
 *   accounts.json          [{"email": ..., "password": ..., "code": ...}, ...]
 *   tours/<any name>.json  one tour each, in the shape the app's TourParser.parseTour reads, plus
 *                          two server-side fields: "site" (the site code that lists the tour) and
 *                          "owner" (the code of the account the tour belongs to)
 *   media/<directory>/<file>  the files a tour names, under the tour's "directory"
 */
package tourserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the server's answers. Tour lists are derived from the tour files: spotCount from the
 * spots, size from the bytes of the media files the tour names.
 */
final class TourData {

    /** Body the app takes for a tour id that is not there. */
    static final String NOT_FOUND = "NOT_FOUND";

    /** Whole numbers are read as Long, so that ids and timestamps are written back unchanged. */
    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .disableHtmlEscaping().create();

    private final File dir;

    TourData(File dir) {
        this.dir = dir;
    }

    /**
     * The public tours (visibility "all") of a site, as a JSON array of tour summaries. The site
     * code is matched without regard to case.
     */
    String publicTours(String siteCode) throws IOException {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> tour : readTours()) {
            if (siteCode.equalsIgnoreCase(string(tour, "site")) && "all".equals(tour.get("visibility"))) {
                list.add(summary(tour));
            }
        }
        return GSON.toJson(list);
    }

    /**
     * All tours owned by an account's code, whatever their visibility, as a JSON array of tour
     * summaries.
     */
    String ownedTours(String code) throws IOException {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> tour : readTours()) {
            if (code.equals(string(tour, "owner"))) {
                list.add(summary(tour));
            }
        }
        return GSON.toJson(list);
    }

    /**
     * The whole tour as JSON, with its size worked out and without the server-side fields, or
     * NOT_FOUND.
     */
    String tour(String id) throws IOException {
        for (Map<String, Object> tour : readTours()) {
            if (id.equals(string(tour, "id"))) {
                Map<String, Object> copy = new LinkedHashMap<>(tour);
                copy.remove("site");
                copy.remove("owner");
                copy.put("size", size(tour));
                return GSON.toJson(copy);
            }
        }
        return NOT_FOUND;
    }

    /**
     * The media file, or null when there is none under that name. Names that would lead out of
     * the media folder give null.
     */
    File media(String directory, String file) throws IOException {
        File media = new File(dir, "media").getCanonicalFile();
        File target = new File(new File(media, directory), file).getCanonicalFile();
        if (!target.getPath().startsWith(media.getPath() + File.separator) || !target.isFile()) {
            return null;
        }
        return target;
    }

    /**
     * The account's code, or null when no account has this email (any case) and password.
     */
    String login(String email, String password) throws IOException {
        Object accounts = GSON.fromJson(read(new File(dir, "accounts.json")), Object.class);
        for (Object item : (List<?>) accounts) {
            Map<?, ?> account = (Map<?, ?>) item;
            if (email != null && email.equalsIgnoreCase((String) account.get("email"))
                    && account.get("password").equals(password)) {
                return (String) account.get("code");
            }
        }
        return null;
    }

    private List<Map<String, Object>> readTours() throws IOException {
        File[] files = new File(dir, "tours").listFiles((d, name) -> name.endsWith(".json"));
        List<Map<String, Object>> tours = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                @SuppressWarnings("unchecked")
                Map<String, Object> tour = (Map<String, Object>) GSON.fromJson(read(file), Object.class);
                tours.add(tour);
            }
        }
        return tours;
    }

    /**
     * The fields TourParser.parseTours reads for a list entry.
     */
    private Map<String, Object> summary(Map<String, Object> tour) throws IOException {
        Map<String, Object> summary = new LinkedHashMap<>();
        summary.put("id", tour.get("id"));
        summary.put("name", tour.get("name"));
        summary.put("directory", tour.get("directory"));
        summary.put("image", tour.get("image"));
        summary.put("description", tour.get("description"));
        summary.put("spotCount", spots(tour).size());
        summary.put("timestamp", tour.get("timestamp"));
        summary.put("visibility", tour.get("visibility"));
        summary.put("size", size(tour));
        summary.put("ordered", Boolean.TRUE.equals(tour.get("ordered")));
        return summary;
    }

    /**
     * Bytes of the distinct files the tour names (its image and its spots' media, narration and
     * music) that are in its media directory.
     */
    private long size(Map<String, Object> tour) throws IOException {
        Set<String> names = new LinkedHashSet<>();
        if (tour.get("image") instanceof String) {
            names.add((String) tour.get("image"));
        }
        for (Map<?, ?> spot : spots(tour)) {
            for (String key : new String[]{"media", "narration", "music"}) {
                if (spot.get(key) instanceof List) {
                    for (Object entry : (List<?>) spot.get(key)) {
                        names.add(String.valueOf(((Map<?, ?>) entry).get("file")).trim());
                    }
                }
            }
        }
        long size = 0;
        for (String name : names) {
            File file = name.isEmpty() ? null : media(string(tour, "directory"), name);
            if (file != null) {
                size += file.length();
            }
        }
        return size;
    }

    private static List<Map<?, ?>> spots(Map<String, Object> tour) {
        List<Map<?, ?>> spots = new ArrayList<>();
        if (tour.get("areas") instanceof List) {
            for (Object spot : (List<?>) tour.get("areas")) {
                spots.add((Map<?, ?>) spot);
            }
        }
        return spots;
    }

    private static String string(Map<String, Object> map, String key) {
        Object value = map.get(key);
        return value != null ? value.toString() : "";
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
