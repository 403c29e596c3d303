package com.alnenex.apps.android.leogal.presentation;

/**
 * Tour manager screen; setUserEmail may receive an empty string.
 */
public interface AutoLoginView {
    void showTourPages();

    void setUserEmail(String email);
}
