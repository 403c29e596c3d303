/*
 * Wraps the Retrofit-generated ApiService in a lazily built singleton and runs client-side checks
 * before each request. Every call except login first asks NetworkMonitor whether a network is
 * available and, if not, returns an error Observable carrying ConnectionException without building
 * a request. Responses arrive as plain strings through the scalars converter. The exception is
 * media downloads, which stream the body to a file under the tour's downloads folder and map it to
 * a status string.
 */
package com.alnenex.apps.android.leogal.api;

import io.reactivex.Observable;

import com.alnenex.apps.android.leogal.data.ConnectionException;
import com.alnenex.apps.android.leogal.data.CredentialStore;
import com.alnenex.apps.android.leogal.data.NetworkMonitor;
import com.alnenex.apps.android.leogal.data.TourFiles;
import com.alnenex.apps.android.leogal.tour.KeyValue;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.security.auth.login.LoginException;

public class ApiClient {
    /**
     * Holder idiom: the JVM initializes this nested class only when getInstance first touches it,
     * so the client is built lazily and exactly once without explicit locking.
     */
    private static class Holder {
        private static final ApiClient instance = new ApiClient();
    }

    private ApiService mService;

    private ApiClient() {
        // The leogal.api.url system property overrides the default base URL, but only if it is set
        // before the first getInstance call, because it is read once here.
        Retrofit.Builder builder = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .baseUrl(System.getProperty("leogal.api.url", "https://api.audiotour.example/"));
        mService = builder.build().create(ApiService.class);
    }

    public static ApiClient getInstance() {
        return Holder.instance;
    }

    public Observable<String> getSiteByCode(String query) {
        // The network check runs when the method is called, not on subscription, so an Observable
        // obtained while offline stays an error even if it is resubscribed later.
        if (!NetworkMonitor.isNetworkAvailable()) {
            return Observable.error(new ConnectionException());
        }
        return mService.getSiteByCode(query);
    }

    public Observable<String> getSiteAggregateByCode(String query) {
        if (!NetworkMonitor.isNetworkAvailable()) {
            return Observable.error(new ConnectionException());
        }
        // A missing login and a null or empty query both fail with LoginException before any
        // request is sent, because StringUtils.isEmpty treats null and empty alike.
        if (!CredentialStore.getInstance().isLoggedIn() || org.apache.commons.lang3.StringUtils.isEmpty(query)) {
            return Observable.error(new LoginException());
        }
        return mService.getSiteAggregateByCode(query);
    }

    public Observable<String> getSiteAggregate(String tourId) {
        if (!NetworkMonitor.isNetworkAvailable()) {
            return Observable.error(new ConnectionException());
        }
        return mService.getSiteAggregate(tourId);
    }

    public Observable<String> downloadMedia(final String tourDirectory,
                                     String directory,
                                     final String filename) {
        if (!NetworkMonitor.isNetworkAvailable()) {
            return Observable.error(new ConnectionException());
        }
        // Every outcome becomes a string rather than an error, including a non-2xx status or a
        // null downloads folder. Subscribers must therefore inspect the text, which is "success
        // <name>", "failed <name>" or an IOException message.
        return mService.downloadMedia(directory, filename).map(response -> {
            BufferedSink sink = null;
            File file = TourFiles.getDownloadsDir();
            if (null != file && response.isSuccessful()) {
                File tourFolder = new File(file.getPath() + "/" + tourDirectory);
                File target = new File(tourFolder, filename);
                // The canonical-path check rejects names that resolve outside the downloads
                // folder. For example, tourDirectory "../other" resolves beside the downloads
                // folder, not inside it, so the call returns "failed".
                if (!isWithin(file, tourFolder) || !isWithin(file, target)) {
                    return "failed " + filename;
                }
                // mkdir creates only one level, so the tour folder is made directly inside the
                // downloads folder. If it can't be created, the download reports failed.
                if (tourFolder.exists() || tourFolder.mkdir()) {
                    try {
                        sink = Okio.buffer(Okio.sink(target));
                        sink.writeAll(response.body().source());
                        sink.close();
                    } catch (IOException ex) {
                        // The partly written target is deleted so that a failed transfer leaves no
                        // truncated file behind.
                        target.delete();
                        return ex.getMessage();
                    } finally {
                        if (sink != null) {
                            sink.close();
                        }
                    }
                    return "success " + filename;
                }
            }
            return "failed " + filename;
        });
    }

    public Observable<String> login(KeyValue credentials) {
        // Both fields are percent-encoded before formatting, so an '&' or '=' in a password can't
        // split the form; for example, "a&b" is sent as "a%26b".
        RequestBody body = RequestBody.create(
                MediaType.parse("application/x-www-form-urlencoded"),
                String.format("email=%s&password=%s", formEncode(credentials.key), formEncode(credentials.value)));
        return mService.login(body);
    }

    // Tells whether a file resolves to the base folder or a location below it.
    private static boolean isWithin(File base, File child) {
        // Appending the separator stops a sibling such as /data/dl2 from matching base /data/dl.
        // An IOException while resolving either path counts as outside.
        try {
            String basePath = base.getCanonicalPath();
            String childPath = child.getCanonicalPath();
            return childPath.equals(basePath) || childPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    // Escapes a value for an application/x-www-form-urlencoded body.
    private static String formEncode(String value) {
        try {
            // Null passes through unchanged. UTF-8 is a charset every Java platform must support,
            // so the catch branch is not expected to run.
            return value == null ? null : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
