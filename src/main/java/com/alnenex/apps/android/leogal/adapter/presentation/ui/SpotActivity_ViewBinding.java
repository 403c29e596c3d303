/*
 * Looks up SpotActivity's layout views by id and stores them in its package-private fields when
 * SpotActivity.onCreate calls ButterKnife.bind(this) after setContentView; unbind clears them
 * again.
 */
package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnenex.apps.android.leogal.R;

import me.relex.circleindicator.CircleIndicator;

public class SpotActivity_ViewBinding implements Unbinder {
    private SpotActivity target;

    /**
     * Each lookup uses ButterKnife's findRequiredViewAsType, which fails with the quoted field
     * name if the id is missing from the layout or the view has another type, so every field is
     * non-null after construction.
     */
    public SpotActivity_ViewBinding(SpotActivity target, View source) {
        this.target = target;

        target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'",
                AppBarLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'",
                Toolbar.class);
        target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'",
                DrawerLayout.class);
        target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view,
                "field 'navigationView'", NavigationView.class);
        target.collapsingToolbarLayout =
                Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar,
                "field 'collapsingToolbarLayout'",
                CollapsingToolbarLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'",
                ViewPager.class);
        target.circleIndicator = Utils.findRequiredViewAsType(source, R.id.indicator,
                "field 'circleIndicator'", CircleIndicator.class);
        target.nestedScrollView =
                Utils.findRequiredViewAsType(source, R.id.nested_scroll_view,
                "field 'nestedScrollView'", NestedScrollView.class);
        target.mediaTitle = Utils.findRequiredViewAsType(source, R.id.media_title,
                "field 'mediaTitle'", TextView.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.description,
                "field 'description'", TextView.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local and the instance field cleared before the views are
        // nulled, so a second unbind throws IllegalStateException.
        SpotActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.appbar = null;
        target.toolbar = null;
        target.drawer = null;
        target.navigationView = null;
        target.collapsingToolbarLayout = null;
        target.viewPager = null;
        target.circleIndicator = null;
        target.nestedScrollView = null;
        target.mediaTitle = null;
        target.description = null;
    }
}
