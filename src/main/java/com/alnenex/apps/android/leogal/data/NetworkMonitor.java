/*
 * Tracks whether the app may use the network. A connectivity broadcast records whether the active
 * network is Wi-Fi or mobile, and a preference listener records the Wi-Fi-only setting. Both go
 * into static fields that every instance shares and that are guarded by the class lock, so
 * isNetworkAvailable and isWifiOnly work without an instance. Changes are heard only between
 * register and unregister.
 */
package com.alnenex.apps.android.leogal.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.alnenex.apps.android.leogal.CopernicusApplication;
import com.alnenex.apps.android.leogal.R;

public class NetworkMonitor extends BroadcastReceiver implements SharedPreferences.OnSharedPreferenceChangeListener {

    private Context context;
    /**
     * Both flags start false, so isNetworkAvailable reports false until onReceive has run at least
     * once.
     */
    private static boolean wifiConnected = false;
    private static boolean mobileConnected = false;
    private static boolean wifiOnly = true;

    public NetworkMonitor() {

        context = CopernicusApplication.getContext();

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

        // The setting is read here with a default of true, so wifiOnly is right even before any
        // change is heard.
        setWifiOnly(settings.getBoolean(context.getString(R.string.pref_key_wifi_only), true));
    }

    private synchronized static void setWifiOnly(boolean wifi) {
        wifiOnly = wifi;
    }

    private synchronized static void setConnected(boolean wifi, boolean mobile) {

        wifiConnected = wifi;
        mobileConnected = mobile;
    }

    public synchronized static boolean isNetworkAvailable() {
        // With wifiOnly true, only Wi-Fi counts, so mobile alone gives false. With wifiOnly false,
        // either link gives true.
        return wifiOnly ? wifiConnected : (wifiConnected || mobileConnected);
    }

    public synchronized static boolean isWifiOnly() {
        return wifiOnly;
    }

    public void register() {

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(this, filter);

        SharedPreferences settings =
                PreferenceManager.getDefaultSharedPreferences(context);
        settings.registerOnSharedPreferenceChangeListener(this);
    }

    public void unregister() {

        context.unregisterReceiver(this);

        SharedPreferences settings =
                PreferenceManager.getDefaultSharedPreferences(context);
        settings.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            // Any other active network type, such as Ethernet, sets both flags false, so it never
            // counts as available.
            setConnected(activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI ,
                    activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE);
        } else {
            setConnected(false, false);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // Changes to other preference keys are ignored.
        if (key.equals(context.getString(R.string.pref_key_wifi_only))) {
            boolean wifi = sharedPreferences.getBoolean(key, true);
            setWifiOnly(wifi);
        }
    }
}
