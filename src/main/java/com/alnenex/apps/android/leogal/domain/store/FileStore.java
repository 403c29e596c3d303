package com.alnenex.apps.android.leogal.domain.store;

import java.io.IOException;
import java.util.Set;

/**
 * The media files of downloaded tours, named by file name within each tour.
 */
public interface FileStore {

    Set<String> listFiles(String tourId);

    /**
     * Removes the named files of the tour.
     */
    void deleteFiles(String tourId, Set<String> files);

    /**
     * Removes the tour's files together with their directory.
     */
    void delete(String tourId) throws IOException;
}
