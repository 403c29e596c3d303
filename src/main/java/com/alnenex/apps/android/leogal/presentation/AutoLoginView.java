package com.alnenex.apps.android.leogal.presentation;

/**
 * Screen shown before login; prefillEmail may receive an empty string.
 */
public interface AutoLoginView {
    void showLoginForm();

    void prefillEmail(String email);
}
