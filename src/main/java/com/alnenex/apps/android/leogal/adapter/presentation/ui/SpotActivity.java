/*
 * Runs the screen for one tour spot: a collapsing app bar whose pager shows the spot's media, a
 * title and description, and a navigation drawer with a tour header, spot list, map and music
 * switch. A SpotSelectionPresenter drives the screen through the SpotSelectionView methods. In
 * return, the activity passes it lifecycle calls (start, stop, dispose, stopService), drawer
 * choices, music switch changes, pager page selections, and spot ids returned by the activities it
 * starts for a result. The selected spot id and the closeDrawerOnResume flag survive recreation
 * through the saved state bundle, and onCreate rebuilds the presenter from them before onStart
 * calls start.
 */
package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;

import butterknife.ButterKnife;

import com.alnenex.apps.android.leogal.R;
import com.alnenex.apps.android.leogal.presentation.SpotSelectionActions;
import com.alnenex.apps.android.leogal.presentation.SpotSelectionPresenter;
import com.alnenex.apps.android.leogal.presentation.SpotSelectionView;
import com.alnenex.apps.android.leogal.data.TourFiles;
import com.alnenex.apps.android.leogal.tour.Attachment;
import com.alnenex.apps.android.leogal.tour.Spot;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class SpotActivity extends AppCompatActivity implements SpotSelectionView,
        NavigationView.OnNavigationItemSelectedListener {
    /**
     * Bundle key for closeDrawerOnResume; onSaveInstanceState writes it and onCreate reads it
     * back, so both must use this one constant.
     */
    public static final String closeDrawerOnResumeKey =
            Spot.class.getName() + ".CLOSE_DRAWER_ON_RESUME";

    AppBarLayout appbar;
    Toolbar toolbar;
    DrawerLayout drawer;
    NavigationView navigationView;
    CollapsingToolbarLayout collapsingToolbarLayout;
    ViewPager viewPager;
    CircleIndicator circleIndicator;
    NestedScrollView nestedScrollView;
    TextView mediaTitle;
    TextView description;
    Boolean initialized = true;
    private SpotSelectionActions presenter;
    /**
     * Set when the drawer launches the spot list or map, so the drawer closes without animation
     * when this activity returns to the foreground; onResume clears it again.
     */
    private boolean closeDrawerOnResume = false;
    /**
     * A single shared instance, so showMedia can remove it before adding it and the pager never
     * holds it twice.
     */
    private PageChangeListener pageChangeListener = new PageChangeListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spot);
        ButterKnife.bind(this);

        // Set app bar height according to screen orientation
        float height;
        // The height is computed in integer arithmetic and only then widened to float, so any
        // remainder is dropped. A 1080-pixel-wide portrait screen gives 1080 * 2 / 3 = 720, and a
        // 1920-pixel-wide landscape screen gives 1920 / 2 = 960.
        if(getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT){
            height = getResources().getDisplayMetrics().widthPixels * 2 / 3;
        } else {
            height = getResources().getDisplayMetrics().widthPixels / 2;
        }
        // The cast throws unless the app bar's parent is a CoordinatorLayout; the height is
        // written into the existing params object.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)appbar.getLayoutParams();
        params.height = (int)height;

        // Set up toolbar
        setSupportActionBar(toolbar);
        // The action bar title is blanked; the spot name appears through collapsingToolbarLayout
        // in showSpotName instead.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }

        // Set up drawer
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState matches the drawer icon to whether the drawer is currently open, which matters
        // after recreation with the drawer open.
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

        // Create presenter
        if (savedInstanceState != null) {
            // On recreation the presenter is rebuilt for the spot saved in onSaveInstanceState,
            // with false as its third argument; a fresh launch passes a null spot id and true.
            String spotId = savedInstanceState.getString(Spot.EXTRA_SPOT_ID);
            presenter = new SpotSelectionPresenter(this, spotId, false);
            closeDrawerOnResume = savedInstanceState.getBoolean(closeDrawerOnResumeKey);
        } else {
            presenter = new SpotSelectionPresenter(this, null, true);
        }

        // The switch is the action view of the music menu item, and toggling it is the only path
        // in this activity to enableMusic and disableMusic.
        SwitchCompat enableMusicButton =
                (SwitchCompat)navigationView.getMenu().findItem(R.id.nav_enable_music).getActionView();
        enableMusicButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                presenter.enableMusic();
            } else {
                presenter.disableMusic();
            }
        });

        // Prevent screen from sleeping
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with presenter.stop in onStop, so the presenter runs only between these two
        // callbacks.
        presenter.start();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; otherwise a dialog asks for confirmation, and only OK
        // runs the default back handling, which finishes the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.leave_tour_title);
            builder.setMessage(R.string.leave_tour_message);
            builder.setPositiveButton(R.string.ok, (dialog, which) -> super.onBackPressed());
            builder.setNegativeButton(R.string.cancel, null);
            builder.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is used by both openSpotList and openSpotMap. A cancelled return is
        // ignored, and an OK result carries the chosen spot id under Spot.EXTRA_SPOT_ID, as
        // SpotListActivity.returnSpot sets it.
        if (requestCode == 1 && resultCode == RESULT_OK) {

            presenter.selectSpot(data.getStringExtra(Spot.EXTRA_SPOT_ID));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing tells leaving the tour apart from recreation such as rotation. Only on
        // leaving is the service stopped and the keep-screen-on flag cleared, while dispose runs
        // in both cases because onCreate always builds a new presenter.
        if (isFinishing()) {
            presenter.stopService();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        presenter.dispose();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to this running instance opens the spot it names; an intent
        // without a spot id is ignored.
        String spotId = intent.getStringExtra(Spot.EXTRA_SPOT_ID);
        if (spotId != null) {
            presenter.openSpot(spotId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (closeDrawerOnResume) {
            drawer.closeDrawer(GravityCompat.START, false);
            closeDrawerOnResume = false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The id comes from the presenter rather than a field, so it reflects the latest selection
        // at save time.
        outState.putString(Spot.EXTRA_SPOT_ID, presenter.getSelectedSpotId());
        outState.putBoolean(closeDrawerOnResumeKey, closeDrawerOnResume);
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.stop();
    }

    @Override
    public int getMediaPosition() {
        return viewPager.getCurrentItem();
    }

    @Override
    public void showSpotName(String spotName) {
        collapsingToolbarLayout.setTitle(spotName);
    }

    @Override
    public void setMediaTitle(String title) {
        mediaTitle.setText(title);
    }

    @Override
    public void setSpotDescription(String spotDescription) {
        description.setText(spotDescription);
    }

    @Override
    public void openSpotList(String spotId) {
        Intent intent = new Intent(SpotActivity.this, SpotListActivity.class);
        intent.putExtra(Spot.EXTRA_SPOT_ID, spotId);
        SpotActivity.this.startActivityForResult(intent, 1);
    }

    @Override
    public void openSpotMap(String spotId) {
        Intent intent = new Intent(SpotActivity.this, MapActivity.class);
        intent.putExtra(Spot.EXTRA_SPOT_ID, spotId);
        SpotActivity.this.startActivityForResult(intent, 1);
    }

    @Override
    public void showNoSpots() {
        SpotActivity.this.finish();
    }

    @Override
    public void showMedia(List<Attachment> files, String tourId) {
        // A new adapter is built on each call, replacing all earlier pages; the indicator is
        // rebound after setAdapter so it follows the new adapter.
        String tourFileDir = TourFiles.getTourDirPath(tourId);
        SpotImagePagerAdapter adapter =
                new SpotImagePagerAdapter(getSupportFragmentManager(), files, tourFileDir);
        viewPager.setAdapter(adapter);
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
        circleIndicator.setViewPager(viewPager);
    }

    @Override
    public void showTourImage(String imageUrl) {
        // Header view 0 is the drawer header, and a missing image view skips the load. Glide
        // center-crops the image and shows ic_no_image if loading fails.
        ImageView navigationImageView = navigationView.getHeaderView(0).findViewById(R.id.nav_tour_image);
        if (navigationImageView != null) {
            RequestBuilder<Drawable> imageRequest =
                    com.bumptech.glide.Glide.with(this).load(imageUrl);
            imageRequest.apply(RequestOptions.centerCropTransform());
            imageRequest.apply(RequestOptions.errorOf(R.drawable.ic_no_image));
            imageRequest.into(navigationImageView);

        }
    }

    @Override
    public void setTourName(String tourName) {
        TextView navigationTextView = navigationView.getHeaderView(0).findViewById(R.id.nav_tour_name);
        if (navigationTextView != null) {
            navigationTextView.setText(tourName);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // The spot list and map items start an activity and leave the drawer open, marking it to
        // be closed in onResume. The diagnosis and quiz items show a toast and close the drawer,
        // set-next-spot only closes it, and any other item is consumed without closing.
        if (id == R.id.nav_spots) {
            presenter.openSpotList();
            closeDrawerOnResume = true;
            return true;
        } else if (id == R.id.nav_map) {
            presenter.openSpotMap();
            closeDrawerOnResume = true;
            return true;
        } else if (id == R.id.nav_diagnosis || id == R.id.nav_quiz) {
            Toast.makeText(getApplicationContext(), "Coming soon", Toast.LENGTH_SHORT).show();
        } else if (id != R.id.nav_set_next_spot) {
            return true;
        }
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Forwards pager page changes to the presenter. Only onPageSelected(int) has a body.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int
                positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // A position is forwarded only when an adapter is set, its getCount() is above zero, and a
            // presenter exists.
            if (viewPager.getAdapter() != null) {
                if (viewPager.getAdapter().getCount() > 0) {
                    if (presenter != null) {
                        presenter.selectMedia(position);
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
