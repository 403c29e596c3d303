package com.alnenex.apps.android.leogal.presentation;

/**
 * Defines the actions of the search page.
 */
public interface SearchPresenter {

  /**
   * Perform a search for the text specified in the search box.
   *
   * @param searchString The current user input to be searched for.
   */
  void search(String searchString);

  /**
   * Called when the page is no longer visible.
   */
  void pause();

  /**
   * Stops all active requests.
   */
  void stop();

  /**
   * Called when the page becomes visible again.
   */
  void resume();
}
