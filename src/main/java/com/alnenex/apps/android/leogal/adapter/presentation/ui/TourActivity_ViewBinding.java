/*
 * Connects a TourActivity's view fields to the views under source and wires its three action
 * buttons; unbind undoes both. The constructor resolves each id, checks its type, and throws if a
 * required view is missing. The buttons are resolved and cast in two steps so the raw view can be
 * kept and given a click listener. unbind nulls target first, clears every field, then detaches
 * the listeners, so a second call throws IllegalStateException.
 */
package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnenex.apps.android.leogal.R;

public class TourActivity_ViewBinding implements Unbinder {
  private TourActivity target;

  /**
   * Kept so that unbind can reach the three clickable views after the target's button fields have
   * been nulled.
   */
  private View deleteButtonView;
  private View downloadButtonView;
  private View startButtonView;

  /**
   * source is the view tree that holds the layout, and every lookup below runs on it in field
   * order. The first missing view stops the constructor with an exception.
   */
  public TourActivity_ViewBinding(TourActivity target, View source) {
    this.target = target;

    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.tour_image, "field 'image'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.spotCount = Utils.findRequiredViewAsType(source, R.id.spot_count, "field 'spotCount'", TextView.class);
    target.spotCountLabel = Utils.findRequiredViewAsType(source, R.id.spot_count_label, "field 'spotCountLabel'", TextView.class);
    target.lastPublishDate = Utils.findRequiredViewAsType(source, R.id.last_publish_date, "field 'lastPublishDate'", TextView.class);
    target.tourSize = Utils.findRequiredViewAsType(source, R.id.tour_size, "field 'tourSize'", TextView.class);
    target.spotOrder = Utils.findRequiredViewAsType(source, R.id.spot_order, "field 'spotOrder'", TextView.class);
    target.tourVisibility = Utils.findRequiredViewAsType(source, R.id.tour_visibility, "field 'tourVisibility'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    View view;
    // The description string names both the field and the click method, so a failure message
    // points at both uses of this id. The listener is given both this binding and target.
    view = Utils.findRequiredView(source, R.id.delete_button, "field 'deleteButton' and method 'onClickDelete'");
    target.deleteButton = Utils.castView(view, R.id.delete_button, "field 'deleteButton'", Button.class);
    deleteButtonView = view;
    view.setOnClickListener(new DeleteClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.download_button, "field 'downloadButton' and method 'onClickDownload'");
    target.downloadButton = Utils.castView(view, R.id.download_button, "field 'downloadButton'", Button.class);
    downloadButtonView = view;
    view.setOnClickListener(new DownloadClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.start_button, "field 'startButton' and method 'onClickStart'");
    target.startButton = Utils.castView(view, R.id.start_button, "field 'startButton'", Button.class);
    startButtonView = view;
    view.setOnClickListener(new StartClickListener(this, target));
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", TextView.class);
  }

  /**
   * Checks and clears target before touching any field, so a repeated call throws without changing
   * anything.
   */
  @Override
  public void unbind() {
    TourActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coordinatorLayout = null;
    target.appbar = null;
    target.collapsingToolbarLayout = null;
    target.image = null;
    target.toolbar = null;
    target.drawer = null;
    target.navigationView = null;
    target.spotCount = null;
    target.spotCountLabel = null;
    target.lastPublishDate = null;
    target.tourSize = null;
    target.spotOrder = null;
    target.tourVisibility = null;
    target.description = null;
    target.deleteButton = null;
    target.downloadButton = null;
    target.startButton = null;
    target.progressBar = null;
    target.progress = null;

    // Listeners are removed through the saved views, because target.deleteButton and the others
    // are already null at this point.
    deleteButtonView.setOnClickListener(null);
    deleteButtonView = null;
    downloadButtonView.setOnClickListener(null);
    downloadButtonView = null;
    startButtonView.setOnClickListener(null);
    startButtonView = null;
  }
}
