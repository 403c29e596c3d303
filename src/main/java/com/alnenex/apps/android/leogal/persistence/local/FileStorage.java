package com.alnenex.apps.android.leogal.persistence.local;

import com.alnenex.apps.android.leogal.data.TourFiles;
import com.alnenex.apps.android.leogal.domain.store.FileStore;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Each tour's files live in the directory TourFiles resolves for its id.
 */
public class FileStorage implements FileStore {

    @Override
    public Set<String> listFiles(String tourId) {

        File dir = TourFiles.getTourDir(tourId);

        // A tour with no resolvable or readable directory lists as an empty set rather than null.
        String[] names = dir != null ? dir.list() : null;
        if(names != null) {
            return new HashSet<>(Arrays.asList(names));
        } else {
            return new HashSet<>(0);
        }
    }

    @Override
    public void deleteFiles(String tourId, Set<String> files) {

        File dir = TourFiles.getTourDir(tourId);

        if(dir != null) {
            for (String item : files) {
                // Removes the named file; a name with no file is skipped
                File f = new File(dir.getPath(), item);
                f.delete();
            }
        }
    }

    @Override
    public void delete(String tourId) throws IOException {

        File dir = TourFiles.getTourDir(tourId);

        // A tour without a directory has nothing to delete, so this is a no-op.
        if(dir != null) {
            org.apache.commons.io.FileUtils.deleteDirectory(dir);
        }

    }
}
