/*
 * Robolectric tests that drive the launcher, login and export screens, each on a fresh host and a
 * logged-out credential store. The tests build each activity through its full start-up lifecycle
 * and click through helpers that drain the main looper. They then read what the click left behind:
 * the next started activity, the form's field errors, the latest dialog, the stored credentials,
 * or the exported file and toast.
 */
package com.alnenex.apps.android.leogal.entry;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alnenex.apps.android.leogal.AppHost;
import com.alnenex.apps.android.leogal.R;
import com.alnenex.apps.android.leogal.adapter.presentation.ui.LoginActivity;
import com.alnenex.apps.android.leogal.adapter.presentation.ui.SplashActivity;
import com.alnenex.apps.android.leogal.adapter.presentation.ui.TourManagerActivity;
import com.alnenex.apps.android.leogal.data.CredentialStore;
import com.alnenex.apps.android.leogal.persistence.local.TourRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The way into the app: the launcher screen, the login form and the login screen's database export.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryScreensTest {

    /**
     * Runs before each test, so every screen built in a test finds the host started and connected.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.start();
        AppHost.connect(true);
        // The credential store lives for the whole JVM; start every test logged out.
        CredentialStore.getInstance().saveCredentials(null, null, null);
    }

    @Test
    public void launcherButtonOpensLogin() {
        // setup() takes the activity through create, start and resume, so its views exist and
        // accept clicks.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.button).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so asking again returns
        // the next one, or null once none is left.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loginFormFlagsRejectsSavesAndLeadsOn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(login);
        // Forwarded on create and resume (meant, GAPS O1); the form is used on the held screen.
        while (shadow.getNextStartedActivity() != null) { }
        // An interrupted permission request delivers empty results: nothing to report.
        login.onRequestPermissionsResult(1, new String[0], new int[0]);
        // Empty result arrays must not raise any dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // With both fields empty, the submit sets a required-field error on each input layout.
        click(login, R.id.login_button);
        assertEquals(login.getString(R.string.validation_email_required), errorOf(login, R.id.email_textinputlayout));
        assertEquals(login.getString(R.string.validation_password_required), errorOf(login, R.id.password_textinputlayout));

        type(login, AppHost.GUIDE_EMAIL, "wrong");
        click(login, R.id.login_button);
        // The login answer is not there when the click returns, so the test waits for the dialog
        // before reading its message.
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.error_invalid_username_password),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Submitting with a filled-in email clears the email error left by the empty submit.
        assertNull(errorOf(login, R.id.email_textinputlayout));
        // A rejected login starts no screen and leaves the store logged out.
        assertNull(shadow.getNextStartedActivity());
        assertFalse(CredentialStore.getInstance().isLoggedIn());

        type(login, AppHost.GUIDE_EMAIL, AppHost.GUIDE_PASSWORD);
        click(login, R.id.login_button);
        // Waits until the successful answer has reached the store, because the next screen is
        // started only then.
        AppHost.idleUntil(() -> CredentialStore.getInstance().isLoggedIn());
        assertEquals("EDR-GUIDE", CredentialStore.getInstance().getCode());
        assertEquals(AppHost.GUIDE_EMAIL, CredentialStore.getInstance().getEmail());
        assertEquals(TourManagerActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // The button is enabled again after the login finishes, so the form can be submitted once
        // more.
        assertTrue(login.findViewById(R.id.login_button).isEnabled());

        click(login, R.id.proceed_without_login_button);
        // Proceeding without login also opens the tour manager. It leaves the store logged out,
        // even though the previous step had logged it in.
        assertEquals(TourManagerActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertFalse(CredentialStore.getInstance().isLoggedIn());
    }

    @Test
    public void exportButtonCopiesDatabase() throws Exception {
        // Listing the tours first makes sure the database file exists on disk before the export
        // copies it.
        new TourRepository().listTours(true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        File database = login.getDatabasePath("copernicus.db");
        // The copy goes to the app-specific external files directory under a fixed name.
        File backup = new File(login.getExternalFilesDir(null), "copernicus_backup.db");
        assertTrue(database.exists());

        click(login, R.id.exportdb_button);

        // The backup must match the database byte for byte.
        assertArrayEquals(Files.readAllBytes(database.toPath()), Files.readAllBytes(backup.toPath()));
        assertEquals("Database exported to " + backup.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
    }

    private static void click(LoginActivity login, int id) {
        // Clicks go through performClick, so the buttons' own listeners and debouncing run as they
        // would on a device.
        login.findViewById(id).performClick();
        // Lets the debounced buttons take the next click.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void type(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.email_edittext)).setText(email);
        ((EditText) login.findViewById(R.id.password_edittext)).setText(password);
    }

    private static String errorOf(LoginActivity login, int id) {
        // getError returns a CharSequence, which may be styled text. Turning it into a String lets
        // assertEquals compare it with getString, and null stays null for assertNull.
        CharSequence error = ((android.support.design.widget.TextInputLayout) login.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }
}
