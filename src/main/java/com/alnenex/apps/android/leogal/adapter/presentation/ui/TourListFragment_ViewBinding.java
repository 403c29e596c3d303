/*
 * Instances come from ButterKnife.bind(this, view) in TourListFragment.onCreateView, which keeps
 * the result as its unbinder and calls unbind on it in onDestroyView after stopping the presenter.
 */
package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnenex.apps.android.leogal.R;

/**
 * Assigns the fragment's three view fields by layout id. unbind() clears them and may run only once per
 * binding.
 */
public class TourListFragment_ViewBinding implements Unbinder {
  private TourListFragment target;

  /**
   * Each lookup fails at once if the layout lacks the id or the view has a different type, so a
   * layout change surfaces here rather than as a later null.
   */
  public TourListFragment_ViewBinding(TourListFragment target, View source) {
    this.target = target;

    target.noResultView = Utils.findRequiredViewAsType(source, R.id.no_result, "field 'noResultView'", LinearLayout.class);
    target.toursRecyclerView = Utils.findRequiredViewAsType(source, R.id.tours_recyclerview, "field 'toursRecyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    // Reading and then clearing target is what makes a second call throw instead of nulling the
    // fields again.
    TourListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noResultView = null;
    target.toursRecyclerView = null;
    target.progressBar = null;
  }
}
