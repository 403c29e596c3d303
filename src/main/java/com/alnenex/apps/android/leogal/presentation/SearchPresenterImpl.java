/*
 * Drives the search page: search feeds the query through the repository's listPublicTours
 * transformer and reacts to each emitted result, while pause, resume and stop change visibility or
 * cancel the request. The visible and searching flags and the cached results list are shared
 * between the subscription callbacks and the lifecycle methods. Results that arrive while the page
 * is hidden are only recorded, and resume replays them. Each new search and each stop dispose the
 * previous subscription, so at most one search runs at a time.
 */
package com.alnenex.apps.android.leogal.presentation;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import com.alnenex.apps.android.leogal.R;
import com.alnenex.apps.android.leogal.persistence.local.FileStorage;
import com.alnenex.apps.android.leogal.data.TourRepository;
import com.alnenex.apps.android.leogal.tour.TourSummary;

import java.util.List;

/**
 * Default presenter for the search views.
 * <p>
 * The results of the last search are kept and shown again when the page becomes visible.
 */
public class SearchPresenterImpl extends BasePresenter implements SearchPresenter {

  private final TourSearchView view;
  private final TourRepository loader;
  private Disposable searchSubscription;
  private final String tag = SearchPresenterImpl.class.getSimpleName();

  /**
   * Last successful result list. It stays null until a search yields a value, and after that
   * resume redraws it.
   */
  private List<TourSummary> results = null;
  /**
   * False until resume is first called. While it is false the callbacks only update state and skip
   * every view call.
   */
  private boolean visible = false;
  /**
   * Set by an in-progress emission and cleared by a final result, an error or stop. Resume uses it
   * to bring back the loading indicator.
   */
  private boolean searching = false;

  public SearchPresenterImpl(TourSearchView view) {

    this.view = view;

    // Initialise the data loader
    loader = new TourRepository(new com.alnenex.apps.android.leogal.persistence.local.TourRepository(), new FileStorage());
  }

  @Override
  public void search(String searchString) {

    // Cancels any earlier search so that its late results cannot overwrite those of this query.
    disposeIfActive(searchSubscription);

    searchSubscription = Observable
        .just(searchString)
        .compose(loader.listPublicTours())
        .subscribe(
            searchResult -> {
              // An emission with isEmpty set is handled as progress, meaning the search is still
              // running.
              if (searchResult.isEmpty) {

                searching = true;

                if (visible) {
                  view.showLoading();
                  view.setEmptyState(false);
                }
              } else {
                searching = false;
                if (searchResult.hasValue) {

                  // Stored even while the page is hidden, so resume can show results that arrived
                  // during a pause.
                  this.results = searchResult.value;

                  if (visible) {
                    // Per TourSearchView, hideLoading marks the end of a search.
                    view.hideLoading();
                    view.showResults(searchResult.value);
                    // An empty result list switches the page to its empty state; for example, zero
                    // tours gives setEmptyState(true).
                    view.setEmptyState(searchResult.value.isEmpty());
                  }
                } else if (visible) {

                  view.hideLoading();
                  // Text messages take precedence, otherwise the string resource id carried by the
                  // result is shown. An error that arrives while the page is hidden is not kept,
                  // unlike results.
                  if (searchResult.errorMessage != null) {
                    view.showError(R.string.error_search_failed_title, searchResult.errorMessage);
                  } else {
                    view.showErrorMessage(R.string.error_search_failed_title, searchResult.errorResId);
                  }
                }
              }
            },
            throwable -> {

              searching = false;

              if (visible) {
                view.hideLoading();
                view.showError(R.string.error_search_failed_title, throwable.getMessage());
              }
            }
        );
  }

  @Override
  public void pause() {

    visible = false;
  }

  @Override
  public void stop() {

    disposeIfActive(searchSubscription);
    // Cleared so that a later resume does not show a spinner for the cancelled request.
    searching = false;
  }

  @Override
  public void resume() {

    visible = true;

    // Redraws the last results, including the empty state for an empty list.
    if (results != null) {

      view.showResults(results);
      view.setEmptyState(results.isEmpty());
    }

    if (searching) {

      view.showLoading();
    }
  }
}
