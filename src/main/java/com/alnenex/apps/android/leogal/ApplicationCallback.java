package com.alnenex.apps.android.leogal;

import android.util.Log;

import io.reactivex.functions.Consumer;

/**
 * RxJava's global error handler. Errors that no subscriber can take any more (e.g. a request
 * failing after its screen was closed) are logged and dropped instead of ending the app.
 */
public class ApplicationCallback implements Consumer<Throwable> {

    private static final String TAG = "ApplicationCallback";

    /**
     * The application registers the handler; nothing of it is needed here.
     */
    public ApplicationCallback(CopernicusApplication application) {
    }

    @Override
    public void accept(Throwable throwable) {
        Log.w(TAG, "Undeliverable error", throwable);
    }
}
