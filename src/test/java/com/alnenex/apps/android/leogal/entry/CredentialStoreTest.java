/*
 * Checks CredentialStore's login-state rules through its public methods. Each test starts from a
 * store built by reflection through the private constructor, so it sees only persisted values. The
 * order within a test matters, because each assertion depends on the state left by the calls
 * before it.
 */
package com.alnenex.apps.android.leogal.entry;

import com.alnenex.apps.android.leogal.AppHost;
import com.alnenex.apps.android.leogal.data.CredentialStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The credential store's rules: when it counts as logged in, what a check compares, what logout
 * clears and what a new start reads back.
 */
@RunWith(RobolectricTestRunner.class)
public class CredentialStoreTest {

    private CredentialStore store;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        store = restart();
    }

    @Test
    public void loggedInOnlyWithAllThreeValuesAndMatchingCheck() {
        // An empty code is enough to stay logged out, and a check then fails even with the right
        // email and password.
        store.saveCredentials("a@b.example", "secret", "");
        assertFalse(store.isLoggedIn());
        assertFalse(store.checkCredentials("a@b.example", "secret"));

        store.saveCredentials("a@b.example", "secret", "CODE");
        assertTrue(store.isLoggedIn());
        // A failed check with a wrong password also ends the logged-in state; a later correct
        // check restores it.
        assertFalse(store.checkCredentials("a@b.example", "other"));
        assertFalse(store.isLoggedIn());
        assertFalse(store.checkCredentials("x@b.example", "secret"));
        assertTrue(store.checkCredentials("a@b.example", "secret"));
        assertTrue(store.isLoggedIn());
    }

    @Test
    public void logoutKeepsOrClearsAndRestartReadsBack() throws Exception {
        store.saveCredentials("a@b.example", "secret", "CODE");
        // A fresh store reads the email and code back but starts logged out, so login must be
        // checked again after a restart.
        CredentialStore restarted = restart();
        assertEquals("a@b.example", restarted.getEmail());
        assertEquals("CODE", restarted.getCode());
        assertFalse(restarted.isLoggedIn());

        // logout(true) keeps the saved password, so the same credentials still pass a check
        // afterwards.
        store.logout(true);
        assertFalse(store.isLoggedIn());
        assertTrue(store.checkCredentials("a@b.example", "secret"));

        // logout(false) drops the password and code but keeps the email, and a restart reads back
        // the same.
        store.logout(false);
        assertFalse(store.isLoggedIn());
        assertEquals("a@b.example", store.getEmail());
        assertNull(store.getPassword());
        assertNull(store.getCode());
        assertFalse(store.checkCredentials("a@b.example", "secret"));
        restarted = restart();
        assertEquals("a@b.example", restarted.getEmail());
        assertNull(restarted.getCode());
    }

    /**
     * A store as the app builds it on a new start (the JVM keeps its one instance from an earlier
     * test's application).
     */
    private static CredentialStore restart() throws Exception {
        Constructor<CredentialStore> constructor = CredentialStore.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
