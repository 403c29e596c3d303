package com.alnenex.apps.android.leogal.entry;

import com.alnenex.apps.android.leogal.AppHost;
import com.alnenex.apps.android.leogal.api.ApiClient;
import com.alnenex.apps.android.leogal.data.TourFiles;
import com.alnenex.apps.android.leogal.tour.KeyValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * ApiClient against the tour server: downloads stay inside the downloads folder, and the login
 * form is encoded.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        AppHost.connect(true);
    }

    @Test
    public void downloadWritesOnlyInsideTheDownloadsFolder() {
        ApiClient api = ApiClient.getInstance();
        File downloads = TourFiles.getDownloadsDir();
        assertEquals("success cover.png", api.downloadMedia(AppHost.PUBLIC_TOUR, AppHost.PUBLIC_TOUR, "cover.png").blockingFirst());
        assertTrue(new File(downloads, AppHost.PUBLIC_TOUR + "/cover.png").isFile());

        assertEquals("failed cover.png", api.downloadMedia("../outside", AppHost.PUBLIC_TOUR, "cover.png").blockingFirst());
        assertFalse(new File(downloads.getParentFile(), "outside").exists());
        // A sibling whose name only begins with the downloads folder's name is outside too.
        String sibling = downloads.getName() + "2";
        assertEquals("failed cover.png", api.downloadMedia("../" + sibling, AppHost.PUBLIC_TOUR, "cover.png").blockingFirst());
        assertFalse(new File(downloads.getParentFile(), sibling).exists());
        // A tour folder that cannot be made (its parent is missing) gets nothing, and says so.
        assertEquals("failed cover.png", api.downloadMedia("nested/" + AppHost.PUBLIC_TOUR, AppHost.PUBLIC_TOUR, "cover.png").blockingFirst());
    }

    @Test
    public void loginFieldsAreFormEncoded() {
        // Sent raw, "&password=..." would end the password early and this would log in.
        ApiClient.getInstance().login(new KeyValue(AppHost.GUIDE_EMAIL, AppHost.GUIDE_PASSWORD + "&x=y")).test()
                .awaitDone(10, TimeUnit.SECONDS).assertError(HttpException.class);
    }
}
