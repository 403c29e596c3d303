/*
 * Guidance commands for the nearby-spot screen, implemented by NavigationPresenter.
 */
package com.alnenex.apps.android.leogal.presentation;

public interface NavigationActions {
    void start();
    void skipToNextSpot();
    void stop();
    void openSpot();
}
