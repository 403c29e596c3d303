package com.alnenex.apps.android.leogal.api;

import c.a.h_2;

import com.alnenex.apps.android.leogal.data.ConnectionException;
import com.alnenex.apps.android.leogal.data.CredentialStore;
import com.alnenex.apps.android.leogal.data.NetworkMonitor;
import com.alnenex.apps.android.leogal.data.TourFiles;
import com.alnenex.apps.android.leogal.tour.KeyValue;

import d.C;
import d.K;
import d.N;

import e.f_2;
import e.p;

import g.a.a.h;
import g.b.a.k;
import g.v;
import g.x;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.security.auth.login.LoginException;

/**
 * One instance per process. The nested holder defers building the service until getInstance is
 * first called, and class initialisation builds it exactly once.
 */
public class ApiClient {
    private static class Holder {
        private static final ApiClient instance = new ApiClient();
    }

    private ApiService mService;

    private ApiClient() {
        x.a_2 httpClient = new x.a_2()
                .a(h.a())
                .a(k.a())
                .a("https://api.audiotour.example/");
        mService = httpClient.a().a(ApiService.class);
    }

    public static ApiClient getInstance() {
        return Holder.instance;
    }

    public h_2<String> getSiteByCode(String query) {
        if (!NetworkMonitor.isNetworkAvailable()) {
            return h_2.b(new ConnectionException());
        }
        return mService.getSiteByCode(query);
    }

    /**
     * Checks connectivity first, then the login state and the code. A failure at either stage
     * skips the request and passes the matching exception instead.
     */
    public h_2<String> getSiteAggregateByCode(String query) {
        if (!NetworkMonitor.isNetworkAvailable()) {
            return h_2.b(new ConnectionException());
        }
        if (!CredentialStore.getInstance().isLoggedIn() || f.a.a.c.a_2.a((CharSequence) query)) {
            return h_2.b(new LoginException());
        }
        return mService.getSiteAggregateByCode(query);
    }

    public h_2<String> getSiteAggregate(String tourId) {
        if (!NetworkMonitor.isNetworkAvailable()) {
            return h_2.b(new ConnectionException());
        }
        return mService.getSiteAggregate(tourId);
    }

    public h_2<String> downloadMedia(final String tourDirectory,
                                     String directory,
                                     final String filename) {
        if (!NetworkMonitor.isNetworkAvailable()) {
            return h_2.b(new ConnectionException());
        }
        // Writes the body to the downloads folder as tourDirectory/filename. The result text is
        // "success " or "failed " followed by the filename, or an IOException message.
        return mService.downloadMedia(directory, filename).b(response -> {
            f_2 sink = null;
            File file = TourFiles.getDownloadsDir();
            if (null != file && response.c()) {
                File tourFolder = new File(file.getPath() + "/" + tourDirectory);
                File target = new File(tourFolder, filename);
                // Refuses names that resolve outside the downloads folder, e.g. a filename of
                // "../x". Nothing is written then.
                if (!isWithin(file, tourFolder) || !isWithin(file, target)) {
                    return "failed " + filename;
                }
                // mkdir creates only one level, so the downloads folder itself must already exist.
                if (tourFolder.exists() || tourFolder.mkdir()) {
                    try {
                        sink = p.a(p.a(target));
                        sink.a(response.a().k());
                        sink.close();
                    } catch (IOException ex) {
                        // Removes the partial file so a failed write leaves no truncated media.
                        target.delete();
                        return ex.getMessage();
                    } finally {
                        if (sink != null) {
                            sink.close();
                        }
                    }
                }
            }
            return (response.c() ? "success " : "failed ") + filename;
        });
    }

    public h_2<String> login(KeyValue credentials) {
        // Both fields are form-encoded so that '&', '=' or '+' inside a password cannot split the
        // body. For example, "a&b" is sent as "a%26b".
        K body = K.a(
                C.a("application/x-www-form-urlencoded"),
                String.format("email=%s&password=%s", formEncode(credentials.key), formEncode(credentials.value)));
        return mService.login(body);
    }

    // Tells whether a file resolves to the base folder or a location below it.
    private static boolean isWithin(File base, File child) {
        try {
            String basePath = base.getCanonicalPath();
            String childPath = child.getCanonicalPath();
            // The appended separator stops a sibling such as "/data/dl2" from passing as inside
            // "/data/dl". Canonical paths have ".." and links resolved first.
            return childPath.equals(basePath) || childPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    // Escapes a value for an application/x-www-form-urlencoded body.
    private static String formEncode(String value) {
        try {
            // A null value stays null, and String.format then writes the text "null" into the
            // body.
            return value == null ? null : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java platforms always support UTF-8, so this raw fallback is not expected to run.
            return value;
        }
    }
}
