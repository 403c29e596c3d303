/*
 * Instances come from ButterKnife.bind(this) in TourManagerActivity.onCreate, called right after
 * setContentView, so all five ids must exist in the layout set there. The activity does not store
 * the returned Unbinder.
 */
package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnenex.apps.android.leogal.R;

/**
 * Assigns the five view fields of the activity by layout id. unbind() nulls them and may run only once.
 */
public class TourManagerActivity_ViewBinding implements Unbinder {
  private TourManagerActivity target;

  /**
   * Lookups run in field order. The first id that is missing or has another view type stops
   * binding with an error, which leaves the later fields unset.
   */
  public TourManagerActivity_ViewBinding(TourManagerActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    // target is cleared before the fields are, so any second call reaches the exception.
    TourManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.drawer = null;
    target.navigationView = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}
