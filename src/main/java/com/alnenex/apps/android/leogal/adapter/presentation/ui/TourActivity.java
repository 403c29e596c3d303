/*
 * Shows the details of one tour as the view side of a presenter pair. onCreate rebuilds a
 * TourSummary from the launching intent's extras and hands it to a presenter kept in a headless
 * TourDetailFragment, so the same presenter outlives activity recreation. The presenter then
 * drives the screen through the MainView methods here, which set texts, images, buttons, menu
 * state and dialogs. User actions go the other way as presenter calls. The Bluetooth,
 * location-permission and location-settings checks report back through onActivityResult and
 * onRequestPermissionsResult, using request codes 1 and 2. The view is attached in each onCreate
 * and detached in each onDestroy.
 */
package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.tasks.Task;

import butterknife.ButterKnife;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.alnenex.apps.android.leogal.R;
import com.alnenex.apps.android.leogal.presentation.MainActions;
import com.alnenex.apps.android.leogal.presentation.MainView;
import com.alnenex.apps.android.leogal.presentation.TourDetailPresenterImpl;
import com.alnenex.apps.android.leogal.presentation.TourDetailFragment;
import com.alnenex.apps.android.leogal.tour.Tour;
import com.alnenex.apps.android.leogal.tour.TourSummary;

import org.altbeacon.beacon.BeaconManager;

public class TourActivity extends AppCompatActivity implements MainView, NavigationView.OnNavigationItemSelectedListener {

    @SuppressWarnings("unused")
    private final String tag = TourActivity.class.getSimpleName();

    /**
     * Shared with the TourDetailFragment found or created in onCreate. Every user action and every
     * dialog answer is forwarded to it, and it is non-null from onCreate on.
     */
    private MainActions presenter;

    CoordinatorLayout coordinatorLayout;

    AppBarLayout appbar;

    CollapsingToolbarLayout collapsingToolbarLayout;

    ImageView image;

    Toolbar toolbar;

    DrawerLayout drawer;

    NavigationView navigationView;

    TextView spotCount;

    TextView spotCountLabel;

    TextView lastPublishDate;

    TextView tourSize;

    TextView spotOrder;

    TextView tourVisibility;

    TextView description;

    Button deleteButton;

    Button downloadButton;

    Button startButton;

    ProgressBar progressBar;

    TextView progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tour);
        // Must follow setContentView, because it fills the fields above from the inflated layout.
        // Each of them is null before this line.
        ButterKnife.bind(this);

        // Define app bar layout height depending on orientation
        final float height = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ?
                getResources().getDisplayMetrics().widthPixels * 2 / 3 :
                getResources().getDisplayMetrics().widthPixels / 2;

        // widthPixels is an int, so the arithmetic is integer before the float conversion. A
        // 1080-pixel-wide portrait screen gives 1080 * 2 / 3 = 720, and 1000 in portrait gives
        // 666. A 1920-pixel-wide landscape screen gives 960.
        final CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appbar.getLayoutParams();
        params.height = (int) height;

        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The toolbar title stays empty, and the tour name is shown by collapsingToolbarLayout
            // through setTourName.
            actionBar.setTitle("");
        }

        // Define drawer navigation
        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,
                drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState makes the toggle icon match whether the drawer is open, which also covers a
        // drawer restored open after recreation.
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

        final FragmentManager fm = getSupportFragmentManager();
        // The tag here must be the same string as in ft.add below. Otherwise a recreated activity
        // would miss the existing fragment and build a second presenter.
        TourDetailFragment fragment = (TourDetailFragment) fm.findFragmentByTag("TAG_TASK_FRAGMENT");

        // Check to see if we have retained the worker fragment.
        if (fragment == null) {

            // If not retained (or first time running), we need to create and
            // add it and pass the parameters
            presenter = new TourDetailPresenterImpl();
            fragment = new TourDetailFragment();
            fragment.setPresenter(presenter);
            FragmentTransaction ft = fm.beginTransaction();
            // Added without a container view, so the fragment has no UI and only holds the
            // presenter. The commit runs later, which does no harm because the presenter is
            // already held in the field.
            ft.add(fragment, "TAG_TASK_FRAGMENT");
            ft.commit();
        } else {
            presenter = fragment.getPresenter();
        }

        // Runs on both branches, so a presenter taken over from the previous instance reports to
        // this one before showTourPage makes its first callbacks.
        presenter.setView(this);

        // Missing extras fall back to null for the strings, 0 for spot count, publish date and
        // size, and false for the downloaded and ordered flags.
        final TourSummary tourSummary = new TourSummary(getIntent().getStringExtra(Tour.EXTRA_TOUR_ID),
                getIntent().getStringExtra(Tour.EXTRA_TOUR_NAME),
                getIntent().getStringExtra(Tour.EXTRA_TOUR_DIRECTORY),
                getIntent().getStringExtra(Tour.EXTRA_TOUR_IMAGE),
                getIntent().getStringExtra(Tour.EXTRA_TOUR_DESCRIPTION),
                getIntent().getIntExtra(Tour.EXTRA_TOUR_SPOT_COUNT, 0),
                getIntent().getLongExtra(Tour.EXTRA_TOUR_LAST_PUBLISH_DATE, 0),
                getIntent().getStringExtra(Tour.EXTRA_TOUR_VISIBILITY),
                getIntent().getLongExtra(Tour.EXTRA_TOUR_SIZE, 0),
                getIntent().getBooleanExtra(Tour.EXTRA_TOUR_DOWNLOADED, false),
                getIntent().getBooleanExtra(Tour.EXTRA_TOUR_ORDERED, false));

        // The second argument is true only on a fresh start and false when the activity is
        // restored from saved state.
        presenter.showTourPage(tourSummary, savedInstanceState == null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detached on every destroy, including recreation, so the presenter never calls into a
        // destroyed activity. release runs only when the activity is really finishing.
        presenter.setView(null);

        if (isFinishing()) {
            presenter.release();
        }
    }

    /**
     * Only the superclass runs. The new intent is neither stored with setIntent nor turned into a
     * TourSummary, so the tour shown stays the one read in onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Reset goes to presenter.restartTour and check-update to presenter.checkForUpdate(false,
     * true). Any other id only closes the drawer. Every branch returns true, which marks the item
     * as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        final int id = item.getItemId();

        if (id == R.id.nav_reset_tour) {
            presenter.restartTour();

            // Close the navigation drawer when an item is selected.
            drawer.closeDrawer(Gravity.START);
            return true;
        } else if (id == R.id.nav_check_update) {
            presenter.checkForUpdate(false, true);

            // Close the navigation drawer when an item is selected.
            drawer.closeDrawer(Gravity.START);
            return true;
        }

        // Close the navigation drawer when an item is selected.
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    public void setDescription(String text) {
        description.setText(text);
    }

    @Override
    public void disableButtons() {
        // Turns off all three action buttons together. enableButtons turns the same three back on.
        downloadButton.setEnabled(false);
        startButton.setEnabled(false);
        deleteButton.setEnabled(false);
    }

    /**
     * Goes through the overridden finish below, so presenter.publishTourChange also runs.
     */
    @Override
    public void close() {
        finish();
    }

    @Override
    public void showUpdateAvailable() {
        // Only the positive button calls the presenter, through downloadUpdate. The negative
        // button only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.update_available_title)
                .setMessage(R.string.update_available_message)
                .setPositiveButton(R.string.update, (dialog, which) -> presenter.downloadUpdate())
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void showErrorMessage(int title, int message) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setIcon(R.drawable.ic_message_error)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    @Override
    public void showMessage(int title, String message) {
        // Same dialog as showErrorMessage, including the error icon, but it takes the message as
        // text instead of a resource id.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setIcon(R.drawable.ic_message_error)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    @Override
    public void hideProgressIndicator() {
        // INVISIBLE keeps the views' layout space, so the screen does not shift when
        // showProgressIndicator shows them again.
        progressBar.setVisibility(View.INVISIBLE);
        progress.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showProgressIndicator() {
        progressBar.setVisibility(View.VISIBLE);
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void enableButtons() {
        downloadButton.setEnabled(true);
        startButton.setEnabled(true);
        deleteButton.setEnabled(true);
    }

    @Override
    public void disableMenu() {
        // Disables menu group 0. enableMenu turns it back on, apart from the item at index 2.
        navigationView.getMenu().setGroupEnabled(0, false);
    }

    @Override
    public void setUserEmail(String email) {
        // The header is looked up on each call. If header 0 has no R.id.user view, the call does
        // nothing.
        final TextView userView = navigationView.getHeaderView(0).findViewById(R.id.user);

        if (userView != null) {
            userView.setText(email);
        }
    }

    @Override
    public void setTourName(String name) {
        // One name feeds two places: the collapsing toolbar title and the drawer header.
        collapsingToolbarLayout.setTitle(name);

        final TextView nameView = navigationView.getHeaderView(0).findViewById(R.id.nav_tour_name);

        if (nameView != null) {
            nameView.setText(name);
        }
    }

    @Override
    public void setTourPublic(boolean isPublic) {
        // Text and icon switch together. The relative variant puts the icon at the start side,
        // which is left in left-to-right layouts and right in right-to-left ones, with no top, end
        // or bottom icon.
        tourVisibility.setText(isPublic ? R.string.public_tour : R.string.private_tour);
        tourVisibility.setCompoundDrawablesRelativeWithIntrinsicBounds(isPublic ? R.drawable.ic_small_public : R.drawable.ic_small_private, 0, 0, 0);
    }

    @Override
    public void setSpotsOrdered(boolean ordered) {
        spotOrder.setText(ordered ? R.string.ordered_spots : R.string.unordered_spots);
        spotOrder.setCompoundDrawablesRelativeWithIntrinsicBounds(ordered ? R.drawable.ic_small_ordered : R.drawable.ic_small_unordered, 0, 0, 0);
    }

    @Override
    public void setProgressText(String text) {
        progress.setText(text);
    }

    @Override
    public void setTourImage(int resourceId) {
        image.setImageResource(resourceId);
    }

    @Override
    public void setNavTourImage(int resourceId) {
        final ImageView imageView = navigationView.getHeaderView(0).findViewById(R.id.nav_tour_image);

        if (imageView != null) {
            imageView.setImageResource(resourceId);
        }
    }

    @Override
    public void showSpotCount(int count) {
        spotCount.setText(String.valueOf(count));
        // spotCount shows the number and spotCountLabel only the word. getQuantityString picks the
        // plural form by count, so 1 and 5 can give different labels.
        spotCountLabel.setText(getResources().getQuantityString(R.plurals.spot_count_label_only, count));
    }

    @Override
    public void confirmQuit() {
        // Only the positive button acts, by calling presenter.quit. Cancel dismisses the dialog
        // and nothing else happens.
        new AlertDialog.Builder(this)
                .setTitle("Downlad in progress")
                .setMessage("Do you want to quit?")
                .setPositiveButton(R.string.ok, (dialog, which) -> presenter.quit())
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void loadTourImage(String path) {
        // Glide.with(this) ties the load to this activity's lifecycle. The image is center-cropped
        // to the header view, and ic_no_image is shown if loading fails.
        final RequestBuilder<Drawable> requestBuilder = Glide.with(this)
                .load(path);
        requestBuilder.apply(RequestOptions.centerCropTransform());
        requestBuilder.apply(RequestOptions.errorOf(R.drawable.ic_no_image));
        requestBuilder.into(image);
    }

    @Override
    public void loadNavTourImage(String path) {
        // Same load options as loadTourImage, aimed at the drawer header image. It is skipped when
        // the header has no nav_tour_image view.
        final ImageView imageView = navigationView.getHeaderView(0).findViewById(R.id.nav_tour_image);

        if (imageView != null) {
            final RequestBuilder<Drawable> requestBuilder = Glide.with(this)
                    .load(path);
            requestBuilder.apply(RequestOptions.centerCropTransform());
            requestBuilder.apply(RequestOptions.errorOf(R.drawable.ic_no_image));
            requestBuilder.into(imageView);
        }
    }

    @Override
    public void setTourSize(String text) {
        tourSize.setText(text);
    }

    @Override
    public void hideDownloadButton() {
        downloadButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void navigateBack() {
        // Calls the superclass directly, which bypasses this class's onBackPressed. Otherwise it
        // would go to presenter.goBack again.
        super.onBackPressed();
    }

    @Override
    public void enableMenu() {
        // Order matters here. Enabling group 0 also enables item 2, so that item is disabled
        // afterwards. getItem counts items across the whole menu in order, and a menu with fewer
        // than three items throws IndexOutOfBoundsException.
        navigationView.getMenu().setGroupEnabled(0, true);
        navigationView.getMenu().getItem(2).setEnabled(false);
    }

    @Override
    public void showUpToDate() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.update_check_seccessful_title)
                .setMessage(R.string.tour_is_up_to_date_message)
                .setIcon(R.drawable.ic_message_success)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    @Override
    public void setPublishDate(String date) {
        lastPublishDate.setText(date);
    }

    @Override
    public void showDownloadButton() {
        downloadButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void confirmDelete() {
        // Only the positive button acts, by calling presenter.removeTour. Cancel only dismisses
        // the dialog.
        new AlertDialog.Builder(this)
                .setTitle("Remove Tour")
                .setMessage("Are you sure to remove the tour from this device?")
                .setPositiveButton(R.string.ok, (dialog, which) -> presenter.removeTour())
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void checkLocationPermission() {
        // Permissions are requested only when neither fine nor coarse location is held. Holding
        // either one reports true at once. A request is answered later in
        // onRequestPermissionsResult under request code 1.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        } else {
            presenter.onLocationPermissionResult(true);
        }
    }

    @Override
    public void checkLocationSettings() {
        // Describes the updates whose settings are checked: high accuracy, every 10000 ms (10 s),
        // and at most every 5000 ms (5 s). Only the device settings are checked here, and no
        // updates are requested.
        final LocationRequest mLocationRequest = LocationRequest.create();
        mLocationRequest.setInterval(10000L);
        mLocationRequest.setFastestInterval(5000L);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        // On success the presenter gets onLocationSettingsResult(true). Failures are handled by the listener
        // below.
        Task task = com.google.android.gms.location.LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
        task
            .addOnSuccessListener(this, locationSettingsResponse ->
                // All location settings are satisfied. The client can initialize
                // location requests here.
                presenter.onLocationSettingsResult(true));
        // Passing this activity scopes the listeners to it, so Play services removes them when the
        // activity stops and no result arrives after that.
        task.addOnFailureListener(this, e -> {
            // The cast expects an ApiException. Status codes other than the two cases below match
            // nothing, and the presenter then gets no result.
            switch (((ApiException) e).getStatusCode()) {
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    // Location settings are not satisfied, but this can be fixed
                    // by showing the user a dialog.
                    try {
                        // Show the dialog by calling startResolutionForResult(),
                        // and check the result in onActivityResult().
                        ResolvableApiException rae = (ResolvableApiException) e;
                        // Request code 2 links the dialog's outcome to onLocationSettingsResult in
                        // onActivityResult.
                        rae.startResolutionForResult(TourActivity.this, 2);
                    } catch (IntentSender.SendIntentException sie) {
                        // Ignore the error.
                    }
                    break;
                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                    // Location settings are not satisfied. However, we have no way
                    // to fix the settings so we won't show the dialog.
                    presenter.onLocationSettingsResult(false);
                    break;
            }
        });
    }

    @Override
    public void checkBluetooth() {
        try {
            // checkAvailability reports whether Bluetooth is on. When it is off, the system enable
            // dialog starts under request code 1 and onActivityResult passes on the answer. A
            // RuntimeException anywhere in this block is reported as false.
            final BeaconManager manager = BeaconManager.getInstanceForApplication(this);

            if (!manager.checkAvailability()) {
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                        1);
            } else {
                presenter.onBluetoothResult(true);
            }
        } catch (RuntimeException e) {
            presenter.onBluetoothResult(false);
        }
    }

    @Override
    public void enableDownloadButton() {
        downloadButton.setEnabled(true);
    }

    @Override
    public void showStartButton() {
        startButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void openSpotScreen() {
        // Starts SpotActivity on top without finishing this one, so back from it returns here. No
        // extras are passed.
        startActivity(new Intent(this, SpotActivity.class));
    }

    @Override
    public void hideStartButton() {
        startButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 1 matches checkLocationPermission. Both entries must be granted: {GRANTED,
        // DENIED} gives false. An empty array, which the system returns when the request is
        // interrupted, also gives false.
        if (requestCode == 1) {
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                presenter.onLocationPermissionResult(true);
            } else {
                presenter.onLocationPermissionResult(false);
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Request code 1 is the Bluetooth enable dialog from checkBluetooth, and 2 is the settings
        // resolution from checkLocationSettings. Only RESULT_OK counts as success, so a dismissed
        // dialog reports false. Other codes are ignored.
        if (requestCode == 1) {
            presenter.onBluetoothResult(resultCode == RESULT_OK);
        } else if (requestCode == 2) {
            presenter.onLocationSettingsResult(resultCode == RESULT_OK);
        }
    }

    @Override
    public void finish() {
        // Every finish path, including close, notifies the presenter before the activity
        // closes.
        presenter.publishTourChange();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // When the START-side drawer check passes, back acts only on the drawer. Otherwise the
        // presenter decides, and navigateBack performs the real back navigation.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            presenter.goBack();
        }
    }

    /**
     * Package-private handlers that only forward to the presenter. What follows is decided there
     * and comes back through the MainView methods above.
     */
    void onClickDownload() {
        presenter.download();
    }

    void onClickStart() {
        presenter.startTour();
    }

    void onClickDelete() {
        presenter.requestDelete();
    }
}
