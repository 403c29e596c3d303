package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.p;
import android.support.v4.view.ViewPager;
import android.support.v7.app.o;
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
import com.google.android.gms.maps.model.c_2;
import com.google.android.gms.maps.model.e_2;
import com.google.android.gms.maps.model.f_2;
import com.google.android.gms.maps.model.h;
import com.google.android.gms.maps.model.i;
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

/**
 * Map screen for one tour. A spot pager sits below the map. Each spot is drawn as a circle (one
 * point) or a polygon (several points), plus a marker, and all of them are keyed by spot id.
 */
public class MapActivity extends o implements TourDetailView, SpotViewPagerFragment.OnSpotSelectedListener {

    private static final String TAG = MapActivity.class.getSimpleName();

    private PageChangeListener pageChangeListener = new PageChangeListener();

    Toolbar toolbar;

    TextView spotCountCurrent;
    TextView spotCount;

    ImageButton prevSpotButton;
    ImageButton nextSpotButton;

    ViewPager viewPager;

    TourDetailActions presenter;

    com.google.android.gms.maps.c_2 map;

    /**
     * The currently highlighted shapes. Any of them stays null when the spot has no entry in the
     * matching map.
     */
    private e_2 selectedMarker;
    private h selectedPolygon;
    private c_2 selectedCircle;

    com.google.android.gms.maps.model.a_2 defaultIcon;
    com.google.android.gms.maps.model.a_2 selectedIcon;
    private int strokeColor;
    private int fillColor;
    private int selectedStrokeColor;
    private int selectedFillColor;

    /**
     * Keyed by spot id. A spot gets a circle or a polygon, never both, and gets a marker only when
     * it has at least one point.
     */
    private Map<String, e_2> markers = new HashMap<>();
    private Map<String, c_2> circles = new HashMap<>();
    private Map<String, h> polygons = new HashMap<>();

    @Override
    public void showNoTour() {
        finish();
    }

    @Override
    public void showSpot(Spot selectedSpot, boolean changedIndex) {
        // Until the map is ready there is nothing to highlight, so the call is dropped.
        if (selectedSpot == null || map == null) {
            return;
        }

        e_2 newMarker = markers.get(selectedSpot.getId());

        // This is also true when both are null. Moving between two spots without a location
        // therefore shows no toast.
        if (Objects.equals(selectedMarker, newMarker)) {  // the spot has not changed. Nothing to do here...
            return;
        }

        // The previous selection gets its default colours and icon back first, so at most one spot
        // is highlighted at a time.
        if (selectedPolygon != null) {
            selectedPolygon.b(strokeColor);
            selectedPolygon.a(fillColor);
        }

        if (selectedCircle != null) {
            selectedCircle.b(strokeColor);
            selectedCircle.a(fillColor);
        }

        if (selectedMarker != null) {
            selectedMarker.a(defaultIcon);
            selectedMarker.a(0f);
        }

        selectedMarker = newMarker;
        // Looked up by the same spot id as the marker. A missing entry leaves the field null.
        selectedPolygon = polygons.get(selectedSpot.getId());
        selectedCircle = circles.get(selectedSpot.getId());

        if (selectedPolygon != null) {
            selectedPolygon.b(selectedStrokeColor);
            selectedPolygon.a(selectedFillColor);
        }

        if (selectedCircle != null) {
            selectedCircle.b(selectedStrokeColor);
            selectedCircle.a(selectedFillColor);
        }

        if (selectedMarker != null) {
            // After an index change the camera always goes to 16.
            if (changedIndex) {
                map.b(com.google.android.gms.maps.b_2.a(selectedMarker.a(), 16));
            } else {
                // Above 3 only the marker position is passed. At 3 or below, 16 is passed with it,
                // as on an index change.
                if (map.a().b > 3) { // No zoom...
                    map.a(com.google.android.gms.maps.b_2.a(selectedMarker.a()));
                } else {
                    map.a(com.google.android.gms.maps.b_2.a(selectedMarker.a(), 16));
                }
            }
            // The new marker gets 1f and the selected icon. The previous one was given 0f and the
            // default icon above.
            selectedMarker.a(1f);
            selectedMarker.a(selectedIcon);
        } else {
            // Reached only when the spot has no marker, because none of its points produced a
            // position.
            Toast toast = Toast.makeText(this, "No Location for this Spot available", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    public void showTour(Tour tour, int selectedIndex) {
        String tourDirPath = TourFiles.getTourDirPath(tour.getId());

        // Rebuilds the pager for the tour. The total count comes from the adapter, and
        // clearSpotDetails refreshes the counter and buttons.
        SpotPagerAdapter adapter = new SpotPagerAdapter(this.D(), tour.getSpots(), tourDirPath);
        viewPager.setAdapter(adapter);
        viewPager.b(pageChangeListener);
        viewPager.a(pageChangeListener);
        spotCount.setText(String.valueOf(adapter.a()));
        clearSpotDetails();
    }

    @Override
    public void showSpots(List<Spot> spots) {
        // Colours are read before the map check, so they are set even while the map is not ready.
        strokeColor = a.b.f.a.a_2.a(this, R.color.mapStrokeColor);
        fillColor = a.b.f.a.a_2.a(this, R.color.mapFillColor);
        selectedStrokeColor = a.b.f.a.a_2.a(this, R.color.mapStrokeColorSelected);
        selectedFillColor = a.b.f.a.a_2.a(this, R.color.mapFillColorSelected);
        if (map == null) {
            return;
        }
        map.b().d(true);
        map.b().a(false);
        map.b().b(false);
        map.b().c(false);

        // The permission can be gone at this point. The failure is only logged, and the spots are
        // still drawn.
        try {
            map.a(true);
        } catch (SecurityException e) {
            Log.e(TAG, "Lost location permission." + e);
        }

        // Exactly one point gives a circle with that point's radius, two or more give a polygon,
        // and none draws nothing and adds no marker.
        for (Spot spot : CurrentTour.getInstance().getCurrentTour().getSpots()) {
            LatLng markerPosition = null;
            int numOfTexts = spot.getTexts().size();
            if (numOfTexts == 1) {
                GeoPoint point = spot.getTexts().get(0);
                markerPosition = new LatLng(point.getLatitude(), point.getLongitude());
                c_2 circle = map.a(new com.google.android.gms.maps.model.d_2()
                        .a(new LatLng(point.getLatitude(), point.getLongitude()))
                        .a(point.getRadius())
                        .a(0f)
                        .b(strokeColor)
                        .a(fillColor)
                        .a(true));
                // Each shape and marker carries the spot id, the same key that showSpot uses for
                // its lookups.
                circle.a(spot.getId());
                circles.put(spot.getId(), circle);
            } else if (numOfTexts > 1) {
                LatLngBounds.a_2 latLngBoundsBuilder = new LatLngBounds.a_2();
                List<LatLng> corners = new LinkedList<>();
                for (GeoPoint point : spot.getTexts()) {
                    latLngBoundsBuilder.a(new LatLng(point.getLatitude(), point.getLongitude()));
                    corners.add(new LatLng(point.getLatitude(), point.getLongitude()));
                }
                // The marker position comes from the bounds built over all corners, not from any
                // single corner.
                markerPosition = latLngBoundsBuilder.a().b();
                h polygon = map.a(new i()
                        .a(corners)
                        .a(0f)
                        .b(strokeColor)
                        .a(fillColor)
                        .a(true));
                polygon.a(spot.getId());
                polygons.put(spot.getId(), polygon);
            }
            if (markerPosition != null) {
                e_2 marker = map.a(
                        new f_2()
                                .a(markerPosition)
                                .a(defaultIcon)
                );

                marker.a(spot.getId());
                markers.put(spot.getId(), marker);
            }
        }
        // Registered only after every marker has been added.
        map.a(new MarkerClickListener(this));

    }

    @Override
    public void setSpotIndex(int index) {
        viewPager.a(index, true);
    }

    @Override
    public void setTourTitle(String selectedTour) {
        Intent returnIntent = new Intent();
        // The given value is returned under EXTRA_SPOT_ID, and the screen closes.
        returnIntent.putExtra(Spot.EXTRA_SPOT_ID, selectedTour);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onSpotSelected(String spotId) {
        // Bottom sheet with two actions for the given spot. Each action calls the presenter and
        // then dismisses the sheet.
        final p mBottomSheetDialog = new p(this);
        View sheetView = this.getLayoutInflater().inflate(R.layout.bottom_sheet, null);
        mBottomSheetDialog.setContentView(sheetView);
        Button mOpenInApp = sheetView.findViewById(R.id.open_spot_button);
        mOpenInApp.setOnClickListener((View v) -> {
            this.presenter.removeNote(spotId);
            mBottomSheetDialog.dismiss();
            });
        Button mRemoveNote = sheetView.findViewById(R.id.set_next_spot_button);
        mRemoveNote.setOnClickListener((View v) -> {
            this.presenter.saveNote(spotId);
            mBottomSheetDialog.dismiss();
        });
        mBottomSheetDialog.show();
    }

    /**
     * Reports page selections to the presenter only for user swipes.
     */
    private class PageChangeListener implements ViewPager.f_2 {

        /**
         * Set on a drag-to-settle transition and cleared on settle-to-idle. Pages set from code
         * therefore are not reported back.
         */
        private boolean pageChanging = false;
        private int previousState = ViewPager.SCROLL_STATE_IDLE;

        @Override
        public void a(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void a(int position) {
            // presenter can still be null if a page event arrives before onCreate assigns it.
            if (pageChanging && presenter != null) {
                presenter.selectSpotIndex(position);
            }
        }

        @Override
        public void b(int state) {
            if (previousState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_SETTLING) {
                pageChanging = true;
            } else if (previousState == ViewPager.SCROLL_STATE_SETTLING && state == ViewPager.SCROLL_STATE_IDLE) {
                pageChanging = false;
            }
            previousState = state;
        }

    }

    @Override
    public void clearSpotDetails() {
        int selected = viewPager.getCurrentItem();
        // The counter is 1-based, so item 0 shows "1".
        spotCountCurrent.setText(String.valueOf(selected + 1));
        boolean changed = false;
        // Prev is enabled from the second page on. Next is enabled before the last page: with 5
        // spots, item 4 disables it.
        changed = selected > 0;
        prevSpotButton.setEnabled(changed);
        prevSpotButton.setClickable(changed);
        changed = selected < viewPager.getAdapter().a() - 1;
        nextSpotButton.setEnabled(changed);
        nextSpotButton.setClickable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        ButterKnife.a(this);

        if (savedInstanceState != null) {
            // After recreation, the id saved in onSaveInstanceState replaces the one in the
            // launching intent.
            presenter = new TourDetailPresenter(this, savedInstanceState.getString(Spot.EXTRA_SPOT_ID));
        } else {
            presenter = new TourDetailPresenter(this, getIntent().getStringExtra(Spot.EXTRA_SPOT_ID));
        }


        a(toolbar);
        if (J() != null) {
            J().d(true);
            J().a("");
        }

        // The buttons notify the presenter themselves, because PageChangeListener ignores page
        // changes made from code.
        prevSpotButton.setOnClickListener(v -> {
            // On the first page this is -1. clearSpotDetails disables the button there.
            int prev = viewPager.getCurrentItem() - 1;
            viewPager.a(prev, true);
            presenter.selectSpotIndex(prev);
        });

        nextSpotButton.setOnClickListener(v -> {
            int next = viewPager.getCurrentItem() + 1;
            viewPager.a(next, true);
            presenter.selectSpotIndex(next);
        });

        // Drawing waits for MapReadyListener. Until then map is null, and showSpot and showSpots
        // return early.
        SupportMapFragment mapFragment = (SupportMapFragment) this.D()
                .a(R.id.mapview);
        mapFragment.a(new MapReadyListener(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads back.
        outState.putString(Spot.EXTRA_SPOT_ID, presenter.getSelectedTourName());
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.stop();
    }
}
