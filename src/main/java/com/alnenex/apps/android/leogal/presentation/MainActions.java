package com.alnenex.apps.android.leogal.presentation;

import com.alnenex.apps.android.leogal.tour.TourSummary;

/**
 * Top-level screen commands, acting on the MainView given to setView.
 */
public interface MainActions {
    void setView(MainView view);

    void showLogin();
    void showConnection();
    void showMenu();
    void showSettings();
    void showHome();
    void showTours();
    void showSpots();

    void hideMenu();

    void setMenuEnabled(boolean enabled);

    void showTourPage(TourSummary tour, boolean showComment);

    void setMuted(boolean muted);

    void setFullscreen(boolean fullscreen);

    void showProfile();
    void hideProfile();

    void setLoading(boolean loading, boolean autoJump);
}
