/*
 * Opens TourManagerActivity, triggers drawer menu items and builds each target screen from the
 * intent it starts, then checks what that screen shows. A second test toggles the Wi-Fi-only
 * preference through the settings list and watches NetworkMonitor change its answer for a mobile
 * connection. setUp connects over Wi-Fi, so the second test reconnects over mobile first.
 */
package com.alnenex.apps.android.leogal.entry;

import android.app.Activity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.support.design.widget.NavigationView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alnenex.apps.android.leogal.AppHost;
import com.alnenex.apps.android.leogal.R;
import com.alnenex.apps.android.leogal.adapter.presentation.ui.AboutActivity;
import com.alnenex.apps.android.leogal.adapter.presentation.ui.LegalNoticeActivity;
import com.alnenex.apps.android.leogal.adapter.presentation.ui.SettingsActivity;
import com.alnenex.apps.android.leogal.adapter.presentation.ui.TourManagerActivity;
import com.alnenex.apps.android.leogal.data.NetworkMonitor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drawer's settings, about and legal notice screens, and what the Wi-Fi-only setting does.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        AppHost.connect(true);
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        TourManagerActivity main = Robolectric.buildActivity(TourManagerActivity.class).setup().get();

        // The about and legal screens are each a single TextView, so comparing its text with the
        // string resource checks the whole screen.
        Activity about = open(main, R.id.nav_about, AboutActivity.class);
        assertEquals(main.getString(R.string.about_text), contentText(about));

        Activity legal = open(main, R.id.nav_legal_notice, LegalNoticeActivity.class);
        assertEquals(main.getString(R.string.legal_notice_text), contentText(legal));

        Activity settings = open(main, R.id.nav_settings, SettingsActivity.class);
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        // The preference screen and the list adapter must both hold three entries; the adapter
        // count shows the fragment's view was built and bound.
        assertEquals(3, fragment.getPreferenceScreen().getPreferenceCount());
        assertEquals(3, ((ListView) fragment.getView().findViewById(android.R.id.list)).getAdapter().getCount());
    }

    @Test
    public void wifiOnlySettingDecidesWhetherMobileCounts() {
        AppHost.connect(false);
        // With Wi-Fi-only at its default of on, a mobile connection does not count as available.
        assertFalse(NetworkMonitor.isNetworkAvailable());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        CheckBoxPreference wifiOnly = (CheckBoxPreference) fragment.findPreference(settings.getString(R.string.pref_key_wifi_only));
        assertTrue(wifiOnly.isChecked());
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        // Clicking row 0 toggles the first preference, which relies on Wi-Fi-only coming first in
        // the preferences file.
        shadowOf(list).performItemClick(0);

        assertFalse(wifiOnly.isChecked());
        // The monitor reads the changed preference, so the same mobile connection now counts
        // without a new broadcast.
        assertTrue(NetworkMonitor.isNetworkAvailable());
        assertFalse(NetworkMonitor.isWifiOnly());
    }

    private static Activity open(TourManagerActivity main, int item, Class<? extends Activity> screen) {
        NavigationView navigation = (NavigationView) main.findViewById(R.id.nav_view);
        // Runs the activity's navigation handler, which starts the screen; Robolectric records the
        // intent instead of launching it.
        navigation.getMenu().performIdentifierAction(item, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built from the recorded intent, so it receives whatever extras the drawer
        // set.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String contentText(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Assumes the content's first child is a TextView, as AboutActivity and
        // LegalNoticeActivity build it.
        return ((TextView) content.getChildAt(0)).getText().toString();
    }
}
