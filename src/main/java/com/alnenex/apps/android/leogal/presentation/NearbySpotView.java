/*
 * Declares what a nearby-spot screen can do: paired toggles for buttons, subtitle highlight and
 * scanning, plus setters for the spot name, subtitle, distance and direction.
 */
package com.alnenex.apps.android.leogal.presentation;

/**
 * Nearby-spot guidance surface, driven by NavigationPresenter from the tour events.
 */
public interface NearbySpotView {
    void enableOpenSpotButton();
    void enableSkipButton();
    void disableOpenSpotButton();
    void disableSkipButton();
    void highlightSubtitle();
    void unhighlightSubtitle();
    void startScanning();
    void stopScanning();
    void animateSpotChange();
    void hideNavigation();
    void hideDistance();
    void showDirection(float rotation);
    void setSpotName(String spotName);
    /**
     * Takes the distance as ready-made text, so the caller picks the units and format.
     */
    void showDistance(String distance);
    void setSubtitle(String subtitleText);
}
