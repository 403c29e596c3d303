package com.alnenex.apps.android.leogal.presentation;

/**
 * Main screen surface covering menu, loading, tour detail, settings and map state.
 */
public interface MainView {
    void showTourList();
    void showTutorial();

    void hideTutorial();
    void showAbout();

    void showLoading();

    void hideLoading();

    void setTitle(String leogal);

    /**
     * progress is reported against max.
     */
    void showProgress(int progress, int max);

    void showMainMenu();

    void hideMainMenu();

    void setPlayingState(boolean playing);

    void showEmptyState();

    void hideEmptyState();

    void setSubtitle(String summary);

    void setSpotCount(int spots);

    void showDialog(String summary);

    void hideDialog();

    void setSpotIndex(int position);
    void showNavigation();
    void showMap();
    void setTourIndex(int position);

    void showFeedback();

    void setMapLabel(String route);
    void showToast(String mapOffline);

    void hideMap();

    void showHelp();

    void hideFeedback();

    void showSettingsPage();

    void showTourDetail();

    void hideTourDetail();

    void setSpotTitle(String fileName);

    void setUserName(String user);

    void hideSettingsPage();

    void setStatus(String status);

    void setPlayButtonVisible(boolean showMap);

    /**
     * title is an int while the message is raw text.
     */
    void showMessage(int title, String s);
}
