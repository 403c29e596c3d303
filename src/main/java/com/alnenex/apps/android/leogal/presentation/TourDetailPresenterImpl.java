/*
 * Presents one tour's detail page. It shows either a locally stored tour or the server summary,
 * and it runs download, update check, update and delete through TourRepository transformers, each
 * on its own Disposable. Every callback follows one pattern: an isEmpty emission means the request
 * is in progress and sets busy, a final emission clears busy and updates the view, and the error
 * handler reports through the view. Busy blocks new download, update, update check and delete
 * requests, and showTour or showSummary restore the saved progress text when the page is redrawn.
 * Starting a tour chains the location permission, Bluetooth and location settings results through
 * the on...Result callbacks.
 */
package com.alnenex.apps.android.leogal.presentation;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.bumptech.glide.Glide;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import com.alnenex.apps.android.leogal.CopernicusApplication;
import com.alnenex.apps.android.leogal.R;
import com.alnenex.apps.android.leogal.persistence.local.FileStorage;
import com.alnenex.apps.android.leogal.data.CredentialStore;
import com.alnenex.apps.android.leogal.data.CurrentTour;
import com.alnenex.apps.android.leogal.data.NetworkMonitor;
import com.alnenex.apps.android.leogal.data.TourFiles;
import com.alnenex.apps.android.leogal.data.TourRepository;
import com.alnenex.apps.android.leogal.data.TourState;
import com.alnenex.apps.android.leogal.tour.Tour;
import com.alnenex.apps.android.leogal.tour.TourBundle;
import com.alnenex.apps.android.leogal.tour.TourSummary;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Default implementation of {@link MainActions} for the detail page.
 * <p>
 * The presenter manages the lifecycle of tours, including loading from local storage, downloading,
 * checking for updates, updating and deleting tours.
 */
public class TourDetailPresenterImpl extends BasePresenter implements MainActions {

  private final String tag = TourDetailPresenterImpl.class.getSimpleName();

  /**
   * Supplies the transformers composed into each Observable.just chain below.
   */
  private final TourRepository loader;
  /**
   * One handle per kind of request. Each is disposed before it is replaced, so at most one request
   * of each kind runs at a time, and release disposes them all.
   */
  private Disposable loadSubscription;
  private Disposable deleteSubscription;
  private Disposable auxSubscription;
  private Disposable updateCheckSubscription;
  private Disposable updateSubscription;
  private Disposable downloadSubscription;

  /**
   * Set by startTour so the location permission is checked once. The permission, Bluetooth and
   * location settings results clear it only when they do not return early.
   */
  private boolean starting = false;
  /**
   * 0 until a download yields a tour (1) or a delete succeeds (2). publishTourChange publishes tourId
   * only for 1 or 2.
   */
  private int tourSource = 0;
  /**
   * Set by showTourPage from the summary, and used as the input of download, delete and
   * publishTourChange.
   */
  private String tourId;
  /**
   * Tour loaded from storage or from a download. It stays null when the tour is not stored
   * locally.
   */
  private Tour tour;
  /**
   * Result of the last update check. It is cleared at the start of each check and read by
   * updateTour, which does nothing while it is null.
   */
  private TourBundle updateInfo;
  /**
   * Shared by all request kinds, so any running request blocks starting another download, update,
   * update check or delete.
   */
  private boolean busy = false;
  /**
   * Last progress text, kept so that a redraw during a request can restore it. It is saved only
   * while a view is attached.
   */
  private String progressMessage;
  /**
   * Null until setView is called. Most view calls below check for this.
   */
  private MainView view;

  public TourDetailPresenterImpl() {

    loader = new TourRepository(new com.alnenex.apps.android.leogal.persistence.local.TourRepository(), new FileStorage());
  }

  /**
   * Clears Glide's disk cache on a background thread and its memory cache on the calling
   * thread.
   */
  private void clearImageCache() {

    // clearDiskCache runs on a new thread while clearMemory runs on the caller's thread, so neither
    // is guaranteed to finish before the other starts.
    Thread thread = new Thread(() -> Glide
        .get(CopernicusApplication.getContext())
        .clearDiskCache());

    thread.start();

    Glide.get(CopernicusApplication.getContext())
        .clearMemory();
  }

  /**
   * Downloads the current tour.
   */
  private void downloadTour() {

    // Returns at once while any request is running.
    if (busy)
      return;

    disposeIfActive(downloadSubscription);

    downloadSubscription = Observable
        .just(tourId)
        .compose(loader.downloadTour())
        .subscribe(
            result -> {
              if (result.isEmpty) {

                // Set on the first progress emission, which blocks other requests until a final
                // result or an error.
                busy = true;

                if (view != null) {
                  view.disableButtons();
                  view.disableMenu();
                  view.showProgressIndicator();
                  view.setProgressText(result.message);

                  progressMessage = result.message;
                }
              } else {

                // Provide feedback about errors
                busy = false;

                if (result.hasValue) {

                  // A final value of null means the download produced no tour, and it is reported
                  // as a failure below.
                  if (result.value != null) {
                    tour = result.value;
                    // Stored as the current tour so that a later showTourPage for the same id
                    // reuses it without loading it again.
                    CurrentTour.getInstance().setCurrentTour(result.value);
                    // Lets publishTourChange announce the newly downloaded tour.
                    tourSource = 1;
                  }

                  if (view != null) {
                    view.hideProgressIndicator();

                    if (result.value == null) {
                      view.hideStartButton();
                      // Falls back to the download button so the user can retry.
                      view.showDownloadButton();
                      view.enableDownloadButton();
                      view.showErrorMessage(R.string.error_download_failed_title, R.string.error_try_later);
                    } else {
                      // Redraws the page as a stored tour, which swaps the download button for the
                      // start button.
                      showTour(tour);
                    }
                  }
                } else {

                  if (view != null) {
                    view.hideProgressIndicator();

                    view.hideStartButton();
                    view.showDownloadButton();
                    view.enableDownloadButton();
                    if (result.errorMessage != null) {
                      view.showMessage(R.string.error_download_failed_title, result.errorMessage);
                    } else {
                      view.showErrorMessage(R.string.error_download_failed_title, result.errorResId);
                    }
                  }
                }
              }
            },
            throwable -> {

              busy = false;

              // Provide feedback about exceptions
              if (view != null)
                view.showMessage(R.string.error_download_failed_title, throwable.getMessage());
            }
        );
  }

  /**
   * Downloads the pending tour update.
   */
  private void updateTour() {

    // Does nothing unless checkForUpdate has found an update, or while another request is in progress.
    if (updateInfo != null && !busy) {

      disposeIfActive(updateSubscription);

      updateSubscription = Observable
          .just(updateInfo)
          .compose(loader.downloadTourFiles())
          .subscribe(
              result -> {
                if (result.isEmpty) {

                  busy = true;

                  if (view != null) {
                    view.disableButtons();
                    view.disableMenu();
                    view.showProgressIndicator();
                    view.setProgressText(result.message);

                    progressMessage = result.message;
                  }
                } else {
                  busy = false;
                  if (result.hasValue) {

                    // A null value keeps the previous tour object, which is then redrawn below.
                    if (result.value != null) {
                      tour = result.value;
                      CurrentTour.getInstance().setCurrentTour(result.value);
                    }

                    if (view != null) {

                      view.hideProgressIndicator();
                      view.enableButtons();
                      view.enableMenu();

                      if (tour != null) {
                        showTour(tour);
                      }
                    }
                  } else if (view != null) {
                    view.hideProgressIndicator();
                    view.enableButtons();
                    view.enableMenu();

                    if (result.errorMessage != null)
                      view.showMessage(R.string.error_update_failed_title, result.errorMessage);
                    else
                      view.showErrorMessage(R.string.error_update_failed_title, result.errorResId);
                  }
                }
              },
              throwable -> {

                busy = false;

                if (view != null) {
                  view.hideProgressIndicator();
                  view.enableButtons();
                  view.enableMenu();
                }
              }
          );
    }
  }

  /**
   * Populates the details page with information retrieved from local storage.
   */
  private void showTour(Tour tour) {

    // Preview image from the tour files
    String imageUrl = TourFiles.getTourImagePath(tour);

    // The local image is used only when the tour has a directory and TourFiles returns an image
    // path; otherwise a placeholder is shown.
    if (tour.getDirectory() != null && imageUrl != null) {

      view.loadTourImage(imageUrl);
      view.loadNavTourImage(imageUrl);
    } else {

      view.setTourImage(R.drawable.ic_no_image);
      view.setNavTourImage(R.drawable.ic_no_image);
    }

    view.setTourName(tour.getName());
    view.showSpotCount(tour.getSpotCount());
    view.setPublishDate(tour.getFormattedPublishDate());
    // Converts bytes to megabytes with one decimal. For example, 5,242,880 bytes gives 5.0 MB,
    // with the decimal separator taken from the default locale.
    view.setTourSize(String.format(Locale.getDefault(), "%.1f MB", (float) tour.getSize() / (1024 * 1024)));
    view.setSpotsOrdered(tour.isOrdered());
    view.setTourPublic(tour.isAll());
    view.setDescription(tour.getDescription());
    view.showStartButton();
    view.hideDownloadButton();

    // A redraw during a request restores the progress indicator and the saved text instead of
    // enabling the controls.
    if (busy) {

      view.showProgressIndicator();
      view.setProgressText(progressMessage);
      view.disableButtons();
      view.disableMenu();
    } else {
      view.enableButtons();
      view.enableMenu();
    }
  }

  /**
   * Populates the details page with information retrieved from the API.
   */
  private void showSummary(TourSummary summary) {

    // Load the preview image from the media server
    if (!org.apache.commons.lang3.StringUtils.isEmpty(summary.getDirectory())
        && !org.apache.commons.lang3.StringUtils.isEmpty(summary.getImage())
        && NetworkMonitor.isNetworkAvailable()) {

      // The URL is a base, then media/, the directory, a slash and the image name. The base comes
      // from the system property leogal.cdn.url, with a built-in fallback. For example, directory
      // abc and image p.jpg give base + media/abc/p.jpg.
      String imageUrl = System.getProperty("leogal.cdn.url", "https://cdn.tours.example/") + "media/" + summary.getDirectory() + "/" + summary.getImage();

      Log.d("HTTP", imageUrl);

      view.loadTourImage(imageUrl);
      view.loadNavTourImage(imageUrl);
    } else {

      view.setTourImage(R.drawable.ic_no_image);
      view.setNavTourImage(R.drawable.ic_no_image);
    }

    view.setTourName(summary.getName());
    view.showSpotCount(summary.getSpotCount());
    view.setSpotsOrdered(summary.isOrdered());
    view.setTourPublic(summary.isAll());
    // The timestamp is multiplied by 1000 before formatting, so it is treated as seconds since the
    // epoch. For example, 86400 formats as 02.01.1970 where the default time zone is UTC.
    view.setPublishDate(new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
        .format(summary.getLastPublishDate() * 1000L));
    view.setTourSize(String.format(Locale.getDefault(), "%.1f MB", (float) summary.getSize() / (1024 * 1024)));
    view.setDescription(summary.getDescription());
    view.showDownloadButton();
    view.hideStartButton();
    // The menu stays disabled for a tour that has not been downloaded.
    view.disableMenu();
    // Uses an empty string when no user is logged in.
    view.setUserEmail(CredentialStore.getInstance().isLoggedIn() ? CredentialStore.getInstance().getEmail() : "");

    // Unlike showTour, the menu is not touched here, and only the download button is enabled when
    // idle.
    if (busy) {

      view.showProgressIndicator();
      view.setProgressText(progressMessage);
      view.disableButtons();
    } else {
      view.enableDownloadButton();
    }
  }

  @Override
  public void quit() {

    if (view != null)
      view.navigateBack();
  }

  @Override
  public void downloadUpdate() {

    // clearImageCache runs even when updateTour returns without starting a request.
    updateTour();
    clearImageCache();
  }

  @Override
  public void startTour() {

    if (view != null) {
      // Stops a second permission request while the start sequence is still in progress.
      if (!starting) {
        starting = true;
        view.checkLocationPermission();
      }
    }
  }

  @Override
  public void goBack() {

    if (view != null) {
      // While a request runs, leaving the page asks for confirmation first.
      if (busy)
        view.confirmQuit();
      else
        view.navigateBack();
    }
  }

  @Override
  public void setView(MainView view) {

    this.view = view;
  }

  @Override
  public void showTourPage(TourSummary summary, boolean firstStart) {

    // Cancels a load for an earlier tour before tourId is switched.
    disposeIfActive(loadSubscription);

    // Update the tour id
    tourId = summary.getId();

    Tour tour = CurrentTour.getInstance().getCurrentTour();

    // Reuses the in-memory tour when it matches the requested id, which skips the storage load and
    // the update check.
    if (tour != null && tour.getId().equals(tourId)) {

      this.tour = tour;

      if (view != null) {

        view.hideProgressIndicator();
        showTour(tour);
      }
    } else {

      // Load the stored tour
      loadSubscription = Observable
          .just(tourId)
          .compose(loader.getCachedTour())
          .subscribe(
              result -> {
                // Progress emission: the controls stay disabled until the stored tour has loaded.
                if (result.isEmpty) {

                  if (view != null) {
                    view.showProgressIndicator();
                    view.disableButtons();
                    view.disableMenu();
                  }
                } else {
                  if (result.hasValue) {
                    // Assigned even when the value is null, which marks the tour as not stored
                    // locally.
                    this.tour = result.value;

                    if (result.value != null)
                      CurrentTour.getInstance().setCurrentTour(result.value);

                    if (view != null) {

                      view.hideProgressIndicator();

                      // No stored tour, so the server summary is shown with its download button.
                      if (result.value == null) {

                        showSummary(summary);
                      } else {
                        showTour(this.tour);
                      }

                      Context context = CopernicusApplication.getContext();
                      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

                      // The preference defaults to false. Only on a first start with the
                      // preference on is fetchTourUpdates used; otherwise computeChanges.
                      if (firstStart && prefs.getBoolean(context.getString(R.string.pref_key_auto_update_check), false)) {

                        // Neither call sets reportUpToDate, so an automatic check stays silent
                        // unless it finds an update or an error. When no tour is stored, tour is
                        // null and checkForUpdate returns at once.
                        checkForUpdate(false, false);
                      } else {

                        checkForUpdate(true, false);
                      }
                    }
                  } else {
                    if (view != null) {
                      // A load failure still shows the summary, so the download path remains
                      // usable.
                      showSummary(summary);
                      view.hideProgressIndicator();
                      if (result.errorMessage != null)
                        view.showMessage(R.string.error_load_tour_failed_title, result.errorMessage);
                      else
                        view.showErrorMessage(R.string.error_load_tour_failed_title, result.errorResId);
                    }
                  }
                }
              },
              throwable -> {

                // An exception closes the page instead of showing a message.
                if (view != null)
                  view.close();
              }
          );
    }
  }

  @Override
  public void onLocationPermissionResult(boolean granted) {

    if (view != null) {
      if (granted) {
        // Beacon references take priority over points. Both early returns leave starting set.
        if (tour.hasBeaconRefs()) {
          view.checkBluetooth();
          return;
        }
        if (tour.hasPoints()) {
          view.checkLocationSettings();
          return;
        }
        // The tour has neither beacon references nor points, so the spot screen opens directly.
        view.openSpotScreen();
      } else
        view.showErrorMessage(R.string.error_start_tour_failed_title, R.string.error_location_permission_not_granted);

      // Ends the start sequence after a denial or a direct open, so startTour can run again.
      this.starting = false;
    }
  }

  @Override
  public void checkForUpdate(boolean localOnly, boolean reportUpToDate) {

    // Load update details in the background
    if (tour != null && !busy) {

      // Cleared first so that updateTour cannot use the bundle of an earlier check while this one
      // runs.
      updateInfo = null;
      disposeIfActive(updateCheckSubscription);

      updateCheckSubscription = Observable
          .just(tour)
          .compose(localOnly ? loader.computeChanges() : loader.fetchTourUpdates())
          .subscribe(
              result -> {
                if (result.isEmpty) {

                  busy = true;

                  if (view != null) {
                    view.disableButtons();
                    view.disableMenu();
                    view.showProgressIndicator();
                    view.setProgressText(result.message);

                    progressMessage = result.message;
                  }
                } else {
                  busy = false;
                  if (result.hasValue) {

                    if (result.value != null) {
                      // A null value leaves updateInfo null and is reported below as a failed
                      // check.
                      updateInfo = result.value;
                    }

                    if (view != null) {
                      view.hideProgressIndicator();
                      view.enableButtons();
                      view.enableMenu();

                      if (result.value != null) {
                        // A bundle with content reveals the update control. An empty one only
                        // triggers showUpToDate when reportUpToDate is set.
                        if (result.value.hasContent()) {
                          view.showUpdateAvailable();
                        } else if (reportUpToDate) {
                          view.showUpToDate();
                        }
                      } else {
                        view.showErrorMessage(R.string.error_update_check_failed_title, R.string.error_try_later);
                      }
                    }
                  } else if (view != null) {
                    view.hideProgressIndicator();
                    view.enableButtons();
                    view.enableMenu();

                    if (result.errorMessage != null)
                      view.showMessage(R.string.error_update_check_failed_title, result.errorMessage);
                    else
                      view.showErrorMessage(R.string.error_update_check_failed_title, result.errorResId);
                  }
                }
              },
              throwable -> {

                busy = false;

                if (view != null) {
                  view.hideProgressIndicator();
                  view.enableButtons();
                  view.enableMenu();

                  view.showMessage(R.string.error_update_check_failed_title, throwable.getMessage());
                }
              }
          );
    }
  }

  @Override
  public void onBluetoothResult(boolean enabled) {

    if (view != null) {

      if (enabled) {

        if (tour.hasPoints()) {
          view.checkLocationSettings();
          return;
        }
        // The tour has no points, so the spot screen opens without checking location settings.
        view.openSpotScreen();
      } else
        view.showErrorMessage(R.string.error_start_tour_failed_title, R.string.error_bluetooth_not_enabled);

      // Reached on both branches except the early return for tours with points.
      starting = false;
    }
  }

  @Override
  public void onLocationSettingsResult(boolean satisfied) {

    if (view != null) {

      if (satisfied) {

        // Last step of the start sequence. It is reached from the permission result or the
        // Bluetooth result when the tour has points.
        view.openSpotScreen();
      } else
        view.showErrorMessage(R.string.error_start_tour_failed_title, R.string.error_gps_not_enabled);

      // Ends the start sequence on both outcomes, so startTour can run again.
      starting = false;
    }
  }

  @Override
  public void release() {

    // Disposes every request kind so that no callback touches the view after release.
    disposeIfActive(loadSubscription);
    disposeIfActive(deleteSubscription);
    disposeIfActive(auxSubscription);
    disposeIfActive(updateCheckSubscription);
    disposeIfActive(updateSubscription);
    disposeIfActive(downloadSubscription);

    // Reset because the disposed callbacks will never clear it, and a stale flag would block every
    // later request.
    busy = false;

    // Clears the current tour so that the next showTourPage loads from storage.
    CurrentTour.getInstance().setCurrentTour(null);
  }

  @Override
  public void requestDelete() {

    if (view != null) {

      view.confirmDelete();
    }
  }

  @Override
  public void download() {

    downloadTour();
    clearImageCache();
  }

  @Override
  public void restartTour() {

    // Does nothing until a tour has been loaded or downloaded.
    if (tour != null)
      tour.restart();
  }

  @Override
  public void removeTour() {

    // Returns at once while any request is running.
    if (busy)
      return;

    // Delete the tour
    disposeIfActive(deleteSubscription);

    deleteSubscription = Observable
        .just(tourId)
        .compose(loader.deleteTour())
        .subscribe(
            result -> {
              if (result.isEmpty) {

                busy = true;

                if (view != null) {
                  view.disableButtons();
                  view.disableMenu();
                  view.showProgressIndicator();
                }
              } else {
                busy = false;
                if (result.hasValue) {

                  // The current tour is cleared so that a reopened page loads from storage instead
                  // of reusing the deleted tour.
                  CurrentTour.getInstance().setCurrentTour(null);
                  // Lets publishTourChange announce the deleted tour's id.
                  tourSource = 2;

                  if (view != null) {

                    view.hideProgressIndicator();
                    view.showDownloadButton();
                    view.enableDownloadButton();
                    view.hideStartButton();
                    // The page closes after a successful delete. The button changes above only
                    // matter if the view stays visible.
                    view.close();
                  }
                } else if (view != null) {
                  view.hideProgressIndicator();

                  // Only the resource id is shown here; an errorMessage on the result is not used.
                  view.showErrorMessage(R.string.error_delete_tour_failed_title, result.errorResId);
                }
              }
            },
            throwable -> {

              busy = false;

              if (view != null) {
                view.hideProgressIndicator();
                view.showMessage(R.string.error_delete_tour_failed_title, throwable.getMessage());
              }
            }
        );
  }

  @Override
  public void publishTourChange() {

    // Publish the id of a downloaded or deleted tour
    if (view != null && (tourSource == 1 || tourSource == 2)) {
      // Emits tourId on TourState's subject so its observers receive it. For example, after a
      // delete tourSource is 2, so the id is published.
      TourState.getInstance().getTourIdSubject().onNext(tourId);
    }
  }
}
