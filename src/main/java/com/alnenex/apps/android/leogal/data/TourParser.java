/*
 * Turns server JSON into tour model objects. parseTour builds one Tour with its spots and beacons,
 * and parseTours builds a list of summaries. Optional arrays that are missing become empty lists,
 * and optional scalars fall back to org.json defaults ("", 0, false or NaN). A missing required
 * key or a wrong type throws JSONException. parseTour then returns null for the whole tour, and
 * parseTours returns an empty list, so one bad entry discards every entry.
 */
package com.alnenex.apps.android.leogal.data;

import android.text.Html;

import com.alnenex.apps.android.leogal.tour.Attachment;
import com.alnenex.apps.android.leogal.tour.BeaconRef;
import com.alnenex.apps.android.leogal.tour.DownloadProgress;
import com.alnenex.apps.android.leogal.tour.GeoPoint;
import com.alnenex.apps.android.leogal.tour.MediaSource;
import com.alnenex.apps.android.leogal.tour.Spot;
import com.alnenex.apps.android.leogal.tour.Tour;
import com.alnenex.apps.android.leogal.tour.TourBeacon;
import com.alnenex.apps.android.leogal.tour.TourSummary;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TourParser {

    public static Tour parseTour(String json) {
        try {
            // Text that is not a valid JSON object lands in the catch below and gives null.
            JSONObject jsonObject = new JSONObject(json);

            List<Spot> spots;
            // Each area becomes one Spot. Its coordinates, beacons, media, narration and music
            // arrays are each optional.
            JSONArray areas =  jsonObject.optJSONArray("areas");
            if (areas != null) {
                spots = new ArrayList<>(areas.length());
                for (int i = 0; i < areas.length(); i++) {
                    JSONObject jsonSpot = areas.getJSONObject(i);

                    List<GeoPoint> points;
                    JSONArray coordinates = jsonSpot.optJSONArray("coordinates");
                    if (coordinates != null) {
                        points = new ArrayList<>(coordinates.length());
                        for (int j = 0; j < coordinates.length(); j++) {
                            JSONObject point = coordinates.getJSONObject(j);
                            // lat and lon are required. optDouble gives NaN when rad is absent,
                            // unlike radius below, which defaults to 0.
                            GeoPoint geoPoint = new GeoPoint(
                                    point.getDouble("lat"),
                                    point.getDouble("lon"),
                                    point.optDouble("rad")
                            );
                            points.add(geoPoint);
                        }
                    } else {
                        points = new ArrayList<>(0);
                    }

                    List<BeaconRef> beacons;
                    JSONArray array = jsonSpot.optJSONArray("beacons");
                    if (array != null) {
                        beacons = new ArrayList<>(array.length());
                        for (int j = 0; j < array.length(); j++) {
                            JSONObject jsonObj = array.getJSONObject(j);
                            // beaconID is required for each spot beacon reference, and a missing
                            // radius becomes 0.
                            BeaconRef beaconRef = new BeaconRef(
                                    jsonObj.getString("beaconID"),
                                    jsonObj.optDouble("radius", 0)
                            );
                            beacons.add(beaconRef);
                        }
                    } else {
                        beacons = new ArrayList<>(0);
                    }

                    List<Attachment> images;
                    array = jsonSpot.optJSONArray("media");
                    if (array != null) {
                        images = new ArrayList<>(array.length());
                        for (int j = 0; j < array.length(); j++) {
                            JSONObject jsonObj = array.getJSONObject(j);
                            // Only entries whose trimmed "file" passes StringUtils.isNotEmpty are kept. For those,
                            // "id", "timestamp" and "sequence" are mandatory.
                            String file = jsonObj.getString("file").trim();
                            if (StringUtils.isNotEmpty(file)) {
                                Attachment attachment = new Attachment(
                                        jsonObj.getString("id"),
                                        file,
                                        jsonObj.optString("title"),
                                        jsonObj.optString("description"),
                                        jsonObj.getLong("timestamp"),
                                        jsonObj.getLong("sequence")
                                );
                                images.add(attachment);
                            }
                        }
                    } else {
                        images = new ArrayList<>(0);
                    }

                    // Narration and music entries follow the media rule: a blank file skips the
                    // entry, and otherwise id, timestamp and sequence are required. They differ
                    // from media only in having no description.
                    List<DownloadProgress> sounds;
                    array = jsonSpot.optJSONArray("narration");
                    if (array != null) {
                        sounds = new ArrayList<>(array.length());
                        for (int j = 0; j < array.length(); j++) {
                            JSONObject jsonObj = array.getJSONObject(j);
                            String file = jsonObj.getString("file").trim();
                            if (StringUtils.isNotEmpty(file)) {
                                DownloadProgress item = new DownloadProgress(
                                        jsonObj.getString("id"),
                                        file,
                                        jsonObj.optString("title"),
                                        jsonObj.getLong("timestamp"),
                                        jsonObj.getLong("sequence")
                                );
                                sounds.add(item);
                            }
                        }
                    } else {
                        sounds = new ArrayList<>(0);
                    }

                    List<MediaSource> music;
                    array = jsonSpot.optJSONArray("music");
                    if (array != null) {
                        music = new ArrayList<>(array.length());
                        for (int j = 0; j < array.length(); j++) {
                            JSONObject jsonObj = array.getJSONObject(j);
                            String file = jsonObj.getString("file").trim();
                            if (StringUtils.isNotEmpty(file)) {
                                MediaSource item = new MediaSource(
                                        jsonObj.getString("id"),
                                        file,
                                        jsonObj.optString("title"),
                                        jsonObj.getLong("timestamp"),
                                        jsonObj.getLong("sequence")
                                );
                                music.add(item);
                            }
                        }
                    } else {
                        music = new ArrayList<>(0);
                    }

                    // optString gives "" for a missing key. Kept text loses its HTML and outer
                    // whitespace, e.g. "<p>Gate &amp; tower</p>" becomes "Gate & tower".
                    String text = jsonSpot.optString("text");
                    if (!StringUtils.isEmpty(text)) {
                        text = Html.fromHtml(text).toString().trim();
                    } else {
                        text = "";
                    }

                    // The spot id is required. name defaults to "" and startPoint to false.
                    Spot spot = new Spot(
                            jsonSpot.getString("id"),
                            jsonSpot.optString("name"),
                            text,
                            jsonSpot.optBoolean("startPoint", false),
                            points,
                            images,
                            music,
                            sounds,
                            beacons
                    );

                    spots.add(spot);
                }
            } else {
                spots = new ArrayList<>(0);
            }

            // Tour-level beacons have no optional fields: id, alias, uuid, major, minor and userId
            // must all be present.
            List<TourBeacon> beacons;
            JSONArray array =  jsonObject.optJSONArray("beacons");
            if (array != null) {
                beacons = new ArrayList<>(array.length());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObj = array.getJSONObject(i);

                    TourBeacon beacon = new TourBeacon(
                            jsonObj.getString("id"),
                            jsonObj.getString("alias"),
                            jsonObj.getString("uuid"),
                            jsonObj.getInt("major"),
                            jsonObj.getInt("minor"),
                            jsonObj.getInt("userId")
                    );

                    beacons.add(beacon);
                }
            } else {
                beacons = new ArrayList<>(0);
            }

            // id, timestamp and name are required. description, directory, image and visibility
            // default to "", size to 0 and ordered to false.
            return new Tour(
                    jsonObject.getString("id"),
                    jsonObject.getLong("timestamp"),
                    jsonObject.getString("name"),
                    jsonObject.optString("description"),
                    jsonObject.optString("directory"),
                    jsonObject.optString("image"),
                    jsonObject.optString("visibility"),
                    jsonObject.optLong("size"),
                    jsonObject.optBoolean("ordered", false),
                    spots,
                    beacons
            );

        } catch (JSONException e) {
            // The stack trace is printed and the method falls through to return null, so callers
            // must handle a null tour.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * publicOnly keeps only entries whose visibility is exactly "all". Otherwise every entry is
     * kept.
     */
    public static List<TourSummary> parseTours(String json, boolean publicOnly) {

        try {
            JSONArray array = new JSONArray(json);

            List<TourSummary> tours = new ArrayList<>(array.length());

            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObj = array.getJSONObject(i);
                // Example: with publicOnly true, entries with visibility "all", "other" and none
                // keep just the first. With publicOnly false, all three are kept.
                if (!publicOnly || "all".equals(jsonObj.optString("visibility"))) {
                    // Only id is required here. spotCount, timestamp and size fall back to 0, the
                    // text fields to "" and ordered to false, and the tenth argument is always
                    // false.
                    tours.add(new TourSummary(
                            jsonObj.getString("id"),
                            jsonObj.optString("name"),
                            jsonObj.optString("directory"),
                            jsonObj.optString("image"),
                            jsonObj.optString("description"),
                            jsonObj.optInt("spotCount"),
                            jsonObj.optLong("timestamp", 0),
                            jsonObj.optString("visibility"),
                            jsonObj.optLong("size", 0),
                            false,
                            jsonObj.optBoolean("ordered", false)
                    ));
                }
            }

            return tours;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Any parse error gives an empty list rather than null, so callers can iterate without a
        // check.
        return new ArrayList<>(0);
    }
}
