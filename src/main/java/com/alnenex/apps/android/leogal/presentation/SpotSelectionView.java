package com.alnenex.apps.android.leogal.presentation;

import com.alnenex.apps.android.leogal.tour.Attachment;

import java.util.List;

/**
 * Spot selection surface; getSpotCount is read back by the presenter to pick which attachment to
 * show.
 */
public interface SpotSelectionView {
    void setTourName(String tourName);

    void setSpotTitle(String fileName);
    void setSpotDescription(String comment);

    void showNoSpots();
    void showTourInfo(String message);
    void showSpotList(List<Attachment> files, String tourName);
    void showSpotNamed(String tourName);
    void openSpotMap(String selectedTourName);

    void shareSpot(String selectedTourName);

    int getSpotCount();
}
