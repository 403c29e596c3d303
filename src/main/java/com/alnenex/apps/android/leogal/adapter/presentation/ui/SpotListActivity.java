/*
 * Lists the current tour's spots and lets the user open one or mark it as the next spot. A
 * TourInfoPresenter, started and stopped along with the activity, calls showTour or showNoTour.
 * Row taps come back from SpotListAdapter through showSpotOptions, which shows a bottom sheet
 * whose buttons call the presenter. When the presenter calls returnSpot, the chosen id goes back
 * as an OK result under Spot.EXTRA_SPOT_ID, which SpotActivity reads in onActivityResult.
 */
package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.alnenex.apps.android.leogal.R;
import com.alnenex.apps.android.leogal.presentation.TourInfoActions;
import com.alnenex.apps.android.leogal.presentation.TourInfoPresenter;
import com.alnenex.apps.android.leogal.presentation.TourInfoView;
import com.alnenex.apps.android.leogal.tour.Spot;
import com.alnenex.apps.android.leogal.tour.Tour;

public class SpotListActivity extends AppCompatActivity
        implements TourInfoView, SpotListAdapter.OnSpotClickListener {

    Toolbar toolbar;
    RecyclerView spotsRecyclerView;
    private TourInfoActions presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spot_list);
        ButterKnife.bind(this);

        presenter = new TourInfoPresenter(this);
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

    @Override
    public void showTour(Tour tour) {
        // Toolbar setup is done here rather than in onCreate, so it happens only once a tour is
        // shown; the up arrow is enabled on the action bar.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.spots);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The activity serves as both the adapter's context and its click listener.
        SpotListAdapter adapter = new SpotListAdapter(this, tour.getId(), this);
        spotsRecyclerView.setHasFixedSize(true);
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(spotsRecyclerView.getContext(),
                        DividerItemDecoration.VERTICAL);
        spotsRecyclerView.addItemDecoration(dividerItemDecoration);
        // setSpots does not notify the RecyclerView, so the spots are filled in before the adapter
        // is attached.
        adapter.setSpots(tour.getSpots());
        spotsRecyclerView.setAdapter(adapter);
    }

    @Override
    public void showNoTour() {
        // Finishing without setResult returns RESULT_CANCELED, which SpotActivity ignores.
        finish();
    }

    @Override
    public void returnSpot(String spotId) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(Spot.EXTRA_SPOT_ID, spotId);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Both buttons dismiss the sheet after calling the presenter.
     */
    @Override
    public void showSpotOptions(String spotId) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View bottomSheetView = getLayoutInflater().inflate(R.layout.bottom_sheet, null);
        bottomSheetDialog.setContentView(bottomSheetView);
        // Both lambdas capture spotId, so each sheet acts only on the spot whose row was tapped.
        bottomSheetView.findViewById(R.id.open_spot_button)
                .setOnClickListener((View view) -> {
                    presenter.openSpot(spotId);
                    bottomSheetDialog.dismiss();
                });
        bottomSheetView.findViewById(R.id.set_next_spot_button)
                .setOnClickListener((View view) -> {
                    presenter.setNextSpot(spotId);
                    bottomSheetDialog.dismiss();
                });
        bottomSheetDialog.show();
    }


}
