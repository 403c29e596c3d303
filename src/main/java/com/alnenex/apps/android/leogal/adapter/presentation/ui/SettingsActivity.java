package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.support.v7.app.AppCompatActivity;

import com.alnenex.apps.android.leogal.R;

/**
 * Shows the app's preferences (Wi-Fi only, vibration, automatic update check), opened from the
 * TourManager drawer.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingsFragment())
                .commit();
    }

    /**
     * Inflates the preferences from R.xml.preferences, the same file LoginActivity takes the
     * defaults from.
     */
    public static class SettingsFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);
        }
    }
}
