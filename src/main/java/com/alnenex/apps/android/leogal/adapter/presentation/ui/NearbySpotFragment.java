/*
 * Shows the nearby spot's name, subtitle, direction arrow and distance, plus an animated scanning
 * indicator, acting as the NearbySpotView of a NavigationPresenter. Each new view in onCreateView
 * gets a new presenter, which is started in onResume and stopped in onPause. The interface methods
 * show, hide, enable and disable parts of the screen. View fields are filled by ButterKnife
 * binding and released in onDestroyView.
 */
package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alnenex.apps.android.leogal.R;
import com.alnenex.apps.android.leogal.presentation.NavigationActions;
import com.alnenex.apps.android.leogal.presentation.NavigationPresenter;
import com.alnenex.apps.android.leogal.presentation.NearbySpotView;

public class NearbySpotFragment extends Fragment implements NearbySpotView {

    /**
     * Key under which onSaveInstanceState stores the arrow's current rotation.
     */
    public static final String ROTATION_KEY = NearbySpotFragment.class.getName() + ".NAVIGATION_ROTATION";

    private Unbinder unbinder;

    private NavigationActions presenter;

    /**
     * Frames and current position for the scanning-dots animation; the runnable built in
     * ensureHandler receives this fragment.
     */
    String[] dotFrames = {" ", " .", " ..", " ..."};
    int dotIndex = 0;

    /**
     * handler and scanRunnable are created together once and reused when the view is recreated.
     * scanning prevents the runnable from being posted twice.
     */
    Handler handler;
    private Runnable scanRunnable;
    boolean scanning;

    ConstraintLayout layout;

    TextView name;

    TextView subtitle;

    TextView scanningDots;

    ImageButton openSpotButton;

    ImageButton skipNextSpotButton;

    FrameLayout navigationLayout;

    ImageView navigationIcon;

    TextView distanceNextSpot;

    TextView awayLabel;

    View animationBackground;

    private void ensureHandler() {
        // new Handler() attaches to the calling thread's looper. Here that is the thread running
        // onCreateView, so posted work runs where the views live.
        if (handler == null) {
            handler = new Handler();
            scanRunnable = new ScanningDotsRunnable(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding's unbind() nulls every view field and throws if it runs a second time.
        unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_nearby_spot, container, false);
        unbinder = ButterKnife.bind(this, result);

        // A presenter is made for each new view, so the one started in onResume works against the
        // freshly bound views.
        presenter = new NavigationPresenter(this);

        // Handle scanning
        ensureHandler();

        // Initial UI
        navigationLayout.setVisibility(View.INVISIBLE);

        // Listeners
        openSpotButton.setOnClickListener((View v) -> presenter.openSpot());
        // Each button forwards straight to the presenter; the enable and disable methods below
        // control whether a click can reach it.
        skipNextSpotButton.setOnClickListener((View v) -> presenter.skipToNextSpot());

        return result;
    }

    @Override
    public void enableOpenSpotButton() {
        openSpotButton.setEnabled(true);
    }

    @Override
    public void enableSkipButton() {
        skipNextSpotButton.setEnabled(true);
    }

    @Override
    public void disableOpenSpotButton() {
        openSpotButton.setEnabled(false);
    }

    @Override
    public void disableSkipButton() {
        skipNextSpotButton.setEnabled(false);
    }

    @Override
    public void highlightSubtitle() {
        subtitle.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.colorHighlightSubtitle));
    }

    @Override
    public void unhighlightSubtitle() {
        subtitle.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.colorUnhighlightSubtitle));
    }

    @Override
    public void startScanning() {
        // Repeated calls while scanning do nothing, and the first frame change is posted after 300
        // ms. Before onCreateView the handler is null and the call is ignored.
        if (!scanning && handler != null) {
            scanning = true;
            scanningDots.setVisibility(View.VISIBLE);
            handler.postDelayed(scanRunnable, 300);
        }
    }

    @Override
    public void stopScanning() {
        // Clears the flag and any pending post, so a later startScanning can post again. It also
        // works when scanning was not running.
        scanning = false;
        scanningDots.setVisibility(View.GONE);
        if (handler != null) {
            handler.removeCallbacks(scanRunnable);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reads the rotation from the bound arrow view, so this depends on the view still being
        // bound.
        outState.putFloat(ROTATION_KEY, navigationIcon.getRotation());
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.stop();
    }

    @Override
    public void animateSpotChange() {
        // Intentionally left empty.
    }

    @Override
    public void hideNavigation() {
        // Hide direction and distance
        distanceNextSpot.setVisibility(View.GONE);
        // INVISIBLE keeps the arrow's layout space, while the distance and its label collapse with
        // GONE.
        navigationLayout.setVisibility(View.INVISIBLE);
        awayLabel.setVisibility(View.GONE);
    }

    @Override
    public void hideDistance() {
        distanceNextSpot.setVisibility(View.GONE);
        awayLabel.setVisibility(View.GONE);
    }

    @Override
    public void showDirection(float rotation) {
        // Show direction
        navigationLayout.setVisibility(View.VISIBLE);
        navigationIcon.setRotation(rotation);
    }

    @Override
    public void setSpotName(String spotName) {
        name.setText(spotName);
    }

    @Override
    public void showDistance(String distance) {
        distanceNextSpot.setText(distance);
        // Visibility is restored only when the value was hidden, so after hideDistance or
        // hideNavigation the next distance brings back both the value and the away label.
        if (distanceNextSpot.getVisibility() == View.GONE) {
            distanceNextSpot.setVisibility(View.VISIBLE);
            awayLabel.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void setSubtitle(String subtitleText) {
        subtitle.setText(subtitleText);
    }
}
