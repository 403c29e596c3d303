/*
 * Shows a tour's spots on a Google map next to a swipeable spot pager, and reports the user's
 * choices to a TourDetailPresenter built in onCreate from a saved or intent spot id. The
 * TourDetailView callbacks update the screen: showTour builds the pager, showSpots draws a circle
 * or polygon plus a marker for each spot, and showSpot moves the highlight and the camera. The
 * markers, circles and polygons maps, keyed by spot id, are shared between drawing and
 * highlighting, so showSpot finds nothing until showSpots has run. Page swipes, the arrow buttons
 * and the bottom sheet send selections back to the presenter.
 */
package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.alnenex.apps.android.leogal.R;
import com.alnenex.apps.android.leogal.presentation.TourDetailActions;
import com.alnenex.apps.android.leogal.presentation.TourDetailPresenter;
import com.alnenex.apps.android.leogal.presentation.TourDetailView;
import com.alnenex.apps.android.leogal.data.CurrentTour;
import com.alnenex.apps.android.leogal.data.TourFiles;
import com.alnenex.apps.android.leogal.tour.GeoPoint;
import com.alnenex.apps.android.leogal.tour.Spot;
import com.alnenex.apps.android.leogal.tour.Tour;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MapActivity extends AppCompatActivity implements TourDetailView, SpotViewPagerFragment.OnSpotSelectedListener {

    private static final String TAG = MapActivity.class.getSimpleName();

    /**
     * A single instance lets showTour remove it before adding it again, so the pager never holds
     * it twice.
     */
    private PageChangeListener pageChangeListener = new PageChangeListener();

    Toolbar toolbar;

    TextView spotCountCurrent;
    TextView spotCount;

    ImageButton prevSpotButton;
    ImageButton nextSpotButton;

    ViewPager viewPager;

    TourDetailActions presenter;

    /**
     * While this is null, showSpot and showSpots do nothing to the map.
     */
    com.google.android.gms.maps.GoogleMap map;

    /**
     * The shapes now drawn in the selected colors. showSpot restores them to the default colors
     * before it highlights the next spot. Each may be null when the spot has no such shape.
     */
    private Marker selectedMarker;
    private Polygon selectedPolygon;
    private Circle selectedCircle;

    /**
     * Icons that showSpot swaps onto a marker when it loses or gains the selection.
     */
    com.google.android.gms.maps.model.BitmapDescriptor defaultIcon;
    com.google.android.gms.maps.model.BitmapDescriptor selectedIcon;
    /**
     * Loaded in showSpots before the map null check, so these colors are set even when drawing was
     * skipped.
     */
    private int strokeColor;
    private int fillColor;
    private int selectedStrokeColor;
    private int selectedFillColor;

    /**
     * Maps spot id to map object and is filled by showSpots. A spot with one point gets a circle,
     * a spot with several points gets a polygon, and either kind gets a marker.
     */
    private Map<String, Marker> markers = new HashMap<>();
    private Map<String, Circle> circles = new HashMap<>();
    private Map<String, Polygon> polygons = new HashMap<>();

    @Override
    public void showNoTour() {
        finish();
    }

    @Override
    public void showSpot(Spot selectedSpot, boolean changedIndex) {
        if (selectedSpot == null || map == null) {
            return;
        }

        // Null for a spot that had no points in showSpots. When this and selectedMarker are both
        // null, the check below returns early, so selecting a spot without a location a second
        // time in a row shows no toast.
        Marker newMarker = markers.get(selectedSpot.getId());

        if (Objects.equals(selectedMarker, newMarker)) {  // the spot has not changed. Nothing to do here...
            return;
        }

        // Reset the old highlight first; otherwise the old spot and the new one would both keep
        // the selected colors.
        if (selectedPolygon != null) {
            selectedPolygon.setStrokeColor(strokeColor);
            selectedPolygon.setFillColor(fillColor);
        }

        if (selectedCircle != null) {
            selectedCircle.setStrokeColor(strokeColor);
            selectedCircle.setFillColor(fillColor);
        }

        if (selectedMarker != null) {
            selectedMarker.setIcon(defaultIcon);
            selectedMarker.setZIndex(0f);
        }

        // Replaced even when the new values are null, so a spot without shapes leaves nothing
        // highlighted.
        selectedMarker = newMarker;
        selectedPolygon = polygons.get(selectedSpot.getId());
        selectedCircle = circles.get(selectedSpot.getId());

        if (selectedPolygon != null) {
            selectedPolygon.setStrokeColor(selectedStrokeColor);
            selectedPolygon.setFillColor(selectedFillColor);
        }

        if (selectedCircle != null) {
            selectedCircle.setStrokeColor(selectedStrokeColor);
            selectedCircle.setFillColor(selectedFillColor);
        }

        if (selectedMarker != null) {
            // An index change jumps straight to zoom 16 with no animation. Otherwise, at zoom 12
            // the camera only pans and keeps its zoom, while at zoom 3 or less (a world view at 2,
            // for example) it animates in to zoom 16.
            if (changedIndex) {
                map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(selectedMarker.getPosition(), 16));
            } else {
                if (map.getCameraPosition().zoom > 3) { // No zoom...
                    map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(selectedMarker.getPosition()));
                } else {
                    map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(selectedMarker.getPosition(), 16));
                }
            }
            // A higher z-index draws the selected marker above overlapping ones; the previous
            // marker was set back to 0 above.
            selectedMarker.setZIndex(1f);
            selectedMarker.setIcon(selectedIcon);
        } else {
            Toast toast = Toast.makeText(this, "No Location for this Spot available", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    public void showTour(Tour tour, int selectedIndex) {
        // Replaces the pager adapter with one built from this tour's spots and the tour's
        // directory path, then shows the total and refreshes the current index and the arrow
        // states.
        String tourDirPath = TourFiles.getTourDirPath(tour.getId());

        // Rebuilds the pager for the tour. The total count comes from the adapter, and
        // updateSpotCounter refreshes the counter and buttons.
        SpotPagerAdapter adapter = new SpotPagerAdapter(this.getSupportFragmentManager(), tour.getSpots(), tourDirPath);
        viewPager.setAdapter(adapter);
        // Removing the listener first keeps it registered only once when showTour runs again.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
        spotCount.setText(String.valueOf(adapter.getCount()));
        updateSpotCounter();
    }

    @Override
    public void showSpots(List<Spot> spots) {
        // Reads the spots of CurrentTour's current tour, not the spots argument. It sets up the
        // map UI and adds one circle or polygon plus a marker for each spot, and tags each with
        // the spot id so a click can be traced back to its spot.
        strokeColor = android.support.v4.content.ContextCompat.getColor(this, R.color.mapStrokeColor);
        fillColor = android.support.v4.content.ContextCompat.getColor(this, R.color.mapFillColor);
        selectedStrokeColor = android.support.v4.content.ContextCompat.getColor(this, R.color.mapStrokeColorSelected);
        selectedFillColor = android.support.v4.content.ContextCompat.getColor(this, R.color.mapFillColorSelected);
        if (map == null) {
            return;
        }
        map.getUiSettings().setZoomControlsEnabled(true);
        map.getUiSettings().setCompassEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(false);

        // setMyLocationEnabled throws SecurityException when location permission is missing; the
        // error is logged and the spots are still drawn.
        try {
            map.setMyLocationEnabled(true);
        } catch (SecurityException e) {
            Log.e(TAG, "Lost location permission." + e);
        }

        for (Spot spot : CurrentTour.getInstance().getCurrentTour().getSpots()) {
            LatLng markerPosition = null;
            // A spot with zero points gets no shape and no marker, so showSpot later shows the
            // no-location toast for it.
            int pointCount = spot.getPoints().size();
            if (pointCount == 1) {
                GeoPoint point = spot.getPoints().get(0);
                markerPosition = new LatLng(point.getLatitude(), point.getLongitude());
                Circle circle = map.addCircle(new com.google.android.gms.maps.model.CircleOptions()
                        .center(new LatLng(point.getLatitude(), point.getLongitude()))
                        .radius(point.getRadius())
                        .zIndex(0f)
                        .strokeColor(strokeColor)
                        .fillColor(fillColor)
                        .clickable(true));
                circle.setTag(spot.getId());
                circles.put(spot.getId(), circle);
            } else if (pointCount > 1) {
                LatLngBounds.Builder latLngBoundsBuilder = new LatLngBounds.Builder();
                List<LatLng> corners = new LinkedList<>();
                for (GeoPoint point : spot.getPoints()) {
                    latLngBoundsBuilder.include(new LatLng(point.getLatitude(), point.getLongitude()));
                    corners.add(new LatLng(point.getLatitude(), point.getLongitude()));
                }
                // The marker sits at the center of the points' bounding box: corners at (0,0),
                // (0,2), (2,2) and (2,0) put it at (1,1).
                markerPosition = latLngBoundsBuilder.build().getCenter();
                Polygon polygon = map.addPolygon(new PolygonOptions()
                        .addAll(corners)
                        .zIndex(0f)
                        .strokeColor(strokeColor)
                        .fillColor(fillColor)
                        .clickable(true));
                polygon.setTag(spot.getId());
                polygons.put(spot.getId(), polygon);
            }
            if (markerPosition != null) {
                Marker marker = map.addMarker(
                        new MarkerOptions()
                                .position(markerPosition)
                                .icon(defaultIcon)
                );

                marker.setTag(spot.getId());
                markers.put(spot.getId(), marker);
            }
        }
        map.setOnMarkerClickListener(new MarkerClickListener(this));

    }

    @Override
    public void setSpotIndex(int index) {
        // A smooth scroll starts without a drag, so PageChangeListener does not send this index
        // back to the presenter.
        viewPager.setCurrentItem(index, true);
    }

    @Override
    public void returnSpot(String spotId) {
        // Hands the chosen spot id back to the calling activity as an OK result and closes this
        // screen.
        Intent returnIntent = new Intent();
        returnIntent.putExtra(Spot.EXTRA_SPOT_ID, spotId);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onSpotSelected(String spotId) {
        // Opens a bottom sheet with two actions for the spot: open it, or make it the next spot.
        // Each button calls the presenter and then dismisses the sheet.
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
        View sheetView = this.getLayoutInflater().inflate(R.layout.bottom_sheet, null);
        mBottomSheetDialog.setContentView(sheetView);
        Button openSpotButton = sheetView.findViewById(R.id.open_spot_button);
        openSpotButton.setOnClickListener((View v) -> {
            this.presenter.openSpot(spotId);
            mBottomSheetDialog.dismiss();
            });
        Button setNextSpotButton = sheetView.findViewById(R.id.set_next_spot_button);
        setNextSpotButton.setOnClickListener((View v) -> {
            this.presenter.setNextSpot(spotId);
            mBottomSheetDialog.dismiss();
        });
        mBottomSheetDialog.show();
    }

    /**
     * Sends only user swipes to the presenter. pageChanging becomes true when a drag turns into
     * settling and false when settling reaches idle, so an onPageSelected in between comes from a
     * finger. Calls to setCurrentItem settle without a drag and are skipped, which stops the arrow
     * buttons and setSpotIndex from reporting the same index twice.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        private boolean pageChanging = false;
        private int previousState = ViewPager.SCROLL_STATE_IDLE;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (pageChanging && presenter != null) {
                presenter.selectSpotIndex(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (previousState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_SETTLING) {
                pageChanging = true;
            } else if (previousState == ViewPager.SCROLL_STATE_SETTLING && state == ViewPager.SCROLL_STATE_IDLE) {
                pageChanging = false;
            }
            previousState = state;
        }

    }

    @Override
    public void updateSpotCounter() {
        // Needs the adapter set by showTour. The counter is 1-based: with 5 spots and item 4
        // current, it reads 5, the previous arrow is enabled and the next arrow is disabled.
        int selected = viewPager.getCurrentItem();
        spotCountCurrent.setText(String.valueOf(selected + 1));
        boolean changed = false;
        changed = selected > 0;
        prevSpotButton.setEnabled(changed);
        prevSpotButton.setClickable(changed);
        changed = selected < viewPager.getAdapter().getCount() - 1;
        nextSpotButton.setEnabled(changed);
        nextSpotButton.setClickable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        ButterKnife.bind(this);

        // A spot id saved by onSaveInstanceState wins over the intent extra, so the selection
        // survives recreation such as rotation.
        if (savedInstanceState != null) {
            presenter = new TourDetailPresenter(this, savedInstanceState.getString(Spot.EXTRA_SPOT_ID));
        } else {
            presenter = new TourDetailPresenter(this, getIntent().getStringExtra(Spot.EXTRA_SPOT_ID));
        }


        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }

        prevSpotButton.setOnClickListener(v -> {
            // On the first page this is -1. updateSpotCounter disables the button there.
            int prev = viewPager.getCurrentItem() - 1;
            viewPager.setCurrentItem(prev, true);
            presenter.selectSpotIndex(prev);
        });

        nextSpotButton.setOnClickListener(v -> {
            // Mirrors the previous button. On the last page, next would equal the count, and
            // updateSpotCounter disables the button there.
            int next = viewPager.getCurrentItem() + 1;
            viewPager.setCurrentItem(next, true);
            presenter.selectSpotIndex(next);
        });

        SupportMapFragment mapFragment = (SupportMapFragment) this.getSupportFragmentManager()
                .findFragmentById(R.id.mapview);
        // The map is delivered asynchronously to a MapReadyListener that holds this activity.
        mapFragment.getMapAsync(new MapReadyListener(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads back.
        outState.putString(Spot.EXTRA_SPOT_ID, presenter.getSelectedSpotId());
    }

    @Override
    protected void onStart() {
        // The presenter runs only while the activity is started; onStop stops it.
        super.onStart();
        presenter.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.stop();
    }
}
