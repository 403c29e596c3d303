/*
 * Declares the single command AutoLoginPresenter implements to fill the tour screen.
 */
package com.alnenex.apps.android.leogal.presentation;

public interface AutoLoginActions {
    void checkAutoLogin();
}
