package com.alnenex.apps.android.leogal.presentation;

import com.alnenex.apps.android.leogal.tour.Attachment;

import java.util.List;

/**
 * Spot selection surface; getMediaPosition is read back by the presenter to pick which attachment to
 * show.
 */
public interface SpotSelectionView {
    void setTourName(String tourName);

    void setMediaTitle(String title);
    void setSpotDescription(String description);

    void showNoSpots();
    void showTourImage(String imageUrl);
    void showMedia(List<Attachment> files, String tourId);
    void showSpotName(String spotName);
    void openSpotMap(String spotId);

    void openSpotList(String spotId);

    int getMediaPosition();
}
