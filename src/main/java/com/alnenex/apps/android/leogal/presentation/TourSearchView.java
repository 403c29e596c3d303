package com.alnenex.apps.android.leogal.presentation;

import com.alnenex.apps.android.leogal.tour.TourSummary;

import java.util.List;

/**
 * Defines the state changes that a search page can perform.
 */
public interface TourSearchView {

  /**
   * Shows the tours found by a search.
   *
   * @param results A list of {@link TourSummary} objects.
   */
  void showResults(List<TourSummary> results);

  /**
   * Flags whether the empty state view should be shown.
   *
   * @param empty If set to {@code true}, the layout will show the empty state, otherwise it will
   *              only show the list view with all current results.
   */
  void setEmptyState(boolean empty);

  /**
   * Called when a search has finished.
   */
  void hideLoading();

  /**
   * Called while a search is in progress.
   */
  void showLoading();

  /**
   * Shows an error message.
   *
   * @param titleResId   The string resource with the title of the message.
   * @param messageResId The string resource with the message.
   */
  void showErrorMessage(int titleResId, int messageResId);

  /**
   * Shows an error message.
   *
   * @param titleResId The string resource with the title of the message.
   * @param message    The message text.
   */
  void showError(int titleResId, String message);
}
