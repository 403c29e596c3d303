/*
 * Keeps the application context in a static field for getContext and installs a global RxJava
 * error handler as the app starts.
 */
package com.alnenex.apps.android.leogal;

import android.app.Application;
import android.content.Context;

public class CopernicusApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        CopernicusApplication.context = getApplicationContext();

        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(new ApplicationCallback(this));
    }

    public static Context getContext() {
        return context;
    }

}
