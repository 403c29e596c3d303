/*
 * Resolves where a downloaded tour's files live. The app's external downloads directory holds one
 * subdirectory per tour id, and the path helpers build on getTourDir, so they give null whenever
 * that directory is missing.
 */
package com.alnenex.apps.android.leogal.data;

import android.os.Environment;
import android.util.Log;

import com.alnenex.apps.android.leogal.CopernicusApplication;
import com.alnenex.apps.android.leogal.tour.Tour;

import org.apache.commons.lang3.StringUtils;

import java.io.File;

public class TourFiles {

    private static final String TAG = TourFiles.class.getSimpleName();

    public static File getDownloadsDir() {
        // getExternalFilesDir can return null, for example when shared storage is unavailable, and
        // getTourDir checks for that.
        return CopernicusApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    /**
     * Returns null when StringUtils.isEmpty accepts tourId, when there is no downloads dir, or when the path is
     * missing or not a directory. Callers must null-check.
     */
    public static File getTourDir(String tourId) {
        if (StringUtils.isEmpty(tourId)) {
            return null;
        }
        File downloadsDir = TourFiles.getDownloadsDir();
        if (downloadsDir != null) {
            // The directory is only checked here, never created.
            File tourDir = new File(downloadsDir.getPath(), tourId);
            if (tourDir.isDirectory()) {
                return tourDir;
            } else {
                Log.w(TAG, tourDir.getPath() + " is not a directory");
            }
        } else {
            Log.w(TAG, "Could not get files dir for tour " + tourId);
        }
        return null;
    }

    public static String getTourImagePath(Tour tour) {
        return tour != null ? TourFiles.joinTourPath(tour.getId(), tour.getImage()) : null;
    }

    public static String joinTourPath(String tourId, String relativePath) {
        String path = getTourDirPath(tourId);
        if (path == null || StringUtils.isEmpty(relativePath)) {
            return null;
        }
        // getTourDirPath already ends in a slash, so tour "t1" and "img/a.jpg" give
        // "<downloads>/t1/img/a.jpg". A null or empty relative path gives null.
        return path + relativePath;
    }

    public static String getTourDirPath(String tourId) {
        File tourDir = getTourDir(tourId);
        return tourDir != null ? tourDir.getPath() + "/" : null;
    }
}
