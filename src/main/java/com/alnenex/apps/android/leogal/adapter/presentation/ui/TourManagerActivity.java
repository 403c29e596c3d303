/*
 * Hosts the main screen. onCreate binds the views, wires the toolbar to the drawer, and asks an
 * auto-login presenter to check the stored login. It implements setUserEmail and showTourPages as
 * that presenter's view. Drawer choices either finish the activity, logging out first for the
 * logout entry, or open the settings, about and legal notice screens, and a flag defers closing
 * the drawer until the activity stops. Page scrolls that settle or go idle hide the keyboard, and
 * the back key closes an open drawer before leaving the screen.
 */
package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alnenex.apps.android.leogal.R;
import com.alnenex.apps.android.leogal.presentation.AutoLoginActions;
import com.alnenex.apps.android.leogal.presentation.AutoLoginView;
import com.alnenex.apps.android.leogal.presentation.AutoLoginPresenter;
import com.alnenex.apps.android.leogal.data.CredentialStore;

/**
 * Main screen with drawer navigation and a two-tab pager. The pager gets its adapter only when
 * showTourPages is called.
 */
public class TourManagerActivity extends AppCompatActivity implements AutoLoginView,
        NavigationView.OnNavigationItemSelectedListener {

    private final String tag = TourManagerActivity.class.getSimpleName();
    Toolbar toolbar;
    DrawerLayout drawer;
    NavigationView navigationView;
    TabLayout tabLayout;
    ViewPager viewPager;

    private AutoLoginActions presenter;
    private TourPagerAdapter pagerAdapter;
    /**
     * Set on every drawer selection and cleared by onStop after it closes the drawer, so a screen
     * opened from the drawer comes back to a closed drawer.
     */
    private boolean closeDrawerOnStop = false;
    /**
     * A single listener instance is kept for the activity's life, so showTourPages can remove and
     * re-add it without stacking duplicates.
     */
    private PageChangeListener pageChangeListener = new PageChangeListener();

    private void hideKeyboard() {
        // Does nothing when no view has focus; otherwise asks the input method manager to hide the
        // keyboard for that view's window.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent intent;
        // The login entry only finishes; logout clears the stored credentials with logout(false)
        // before finishing. An id matching no branch opens nothing but still sets the drawer flag
        // and returns true.
        if (id == R.id.nav_login) {
            finish();
        } else if (id == R.id.nav_logout) {
            CredentialStore.getInstance().logout(false);
            finish();
        } else if (id == R.id.nav_settings) {
            intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_about) {
            intent = new Intent(this, AboutActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_legal_notice) {
            intent = new Intent(this, LegalNoticeActivity.class);
            startActivity(intent);
        }
        closeDrawerOnStop = true;
        return true;
    }

    @Override public void setUserEmail(String email) {
        // The view from navigationView.getHeaderView(0) may lack R.id.user. In that case the email is not
        // shown and no error is raised.
        TextView textView = navigationView.getHeaderView(0).findViewById(R.id.user);
        if (textView != null) {
            textView.setText(email);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer and stays on this screen; with the drawer closed, the default
        // back handling applies.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tourmanager);
        // Binding must come before toolbar, drawer and navigationView are used below.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Edersee Tourenguide");
        }
        // The toggle listens to the drawer, and syncState aligns the toolbar icon with the
        // drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

        // Created here but attached to the pager only in showTourPages.
        pagerAdapter = new TourPagerAdapter(getSupportFragmentManager());

        // pagerAdapter is assigned above, before this check, so showTourPages has an adapter to
        // attach whenever it is called.
        presenter = new AutoLoginPresenter(this);
        presenter.checkAutoLogin();

        Menu menu = navigationView.getMenu();
        CredentialStore.getInstance().isLoggedIn();
        // Both the login and logout entries are hidden here regardless of login state.
        menu.findItem(R.id.nav_login).setVisible(false);
        menu.findItem(R.id.nav_logout).setVisible(false);
    }

    @Override protected void onStop() {
        super.onStop();
        if (closeDrawerOnStop) {
            // Passing false closes the drawer at once without animating, since the activity is no
            // longer visible in onStop.
            drawer.closeDrawer(Gravity.START, false);
            closeDrawerOnStop = false;
        }
    }

    @Override public void showTourPages() {
        // A limit of 1 with two pages keeps both page fragments alive while either one is shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        // Builds one tab per page, using getPageTitle for the labels.
        tabLayout.setupWithViewPager(viewPager);
        // Removing first keeps a single registration when showTourPages runs more than once.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Hides the soft keyboard for every state other than SCROLL_STATE_DRAGGING passed to onPageScrollStateChanged(int).
     * The other two callbacks do nothing.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override public void onPageScrollStateChanged(int state) {
            if (state != ViewPager.SCROLL_STATE_DRAGGING) {
                hideKeyboard();
            }
        }

        @Override public void onPageScrolled(int position, float offset, int offsetPixels) {
        }

        @Override public void onPageSelected(int position) {
        }
    }

    /**
     * Supplies the two pages: position 0 is the tour list and position 1 is the search.
     * FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment yet for
     * that position.
     */
    private class TourPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

        TourPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override public int getCount() {
            return 2;
        }

        @Override public Fragment getItem(int position) {
            switch(position) {
                case 0:
                    return TourListFragment.newInstance();
                case 1:
                    return TourSearchFragment.newInstance();
                // Not reached while getCount returns 2, since the pager asks only for positions 0
                // and 1.
                default:
                    return null;
            }
        }

        @Override public CharSequence getPageTitle(int position) {
            switch(position) {
                // Tab labels for positions 0 and 1, in the same order as getItem.
                case 0:
                    return "Deine Touren";
                case 1:
                    return "Tourensuche";
                default:
                    return null;
            }
        }
    }
}
