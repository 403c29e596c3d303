/*
 * List surface; TourListPresenter shows loading for in-progress results, then the tours or an
 * error.
 */
package com.alnenex.apps.android.leogal.presentation;

import com.alnenex.apps.android.leogal.tour.TourSummary;

import java.util.List;

public interface TourListView {
    void showTours(List<TourSummary> tours);

    void showError(int titleResourceId, String message);

    void hideLoading();

    void showLoading();
}
