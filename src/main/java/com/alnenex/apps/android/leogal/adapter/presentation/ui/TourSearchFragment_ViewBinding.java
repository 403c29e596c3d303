/*
 * Ties TourSearchFragment to its layout. ButterKnife.bind in onCreateView returns this instance as
 * the unbinder, and onDestroyView calls it after pausing the presenter. Here no_result is bound as
 * a TextView, unlike the LinearLayout on the list page.
 */
package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnenex.apps.android.leogal.R;

public class TourSearchFragment_ViewBinding implements Unbinder {
  private TourSearchFragment target;

  /**
   * A missing id or a wrong view type makes binding fail here, before any field is used.
   */
  public TourSearchFragment_ViewBinding(TourSearchFragment target, View source) {
    this.target = target;

    target.noResultView = Utils.findRequiredViewAsType(source, R.id.no_result, "field 'noResultView'", TextView.class);
    target.searchResultsRecyclerView = Utils.findRequiredViewAsType(source, R.id.search_results_recyclerview, "field 'searchResultsRecyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    // A second unbind throws, because target is cleared on the first.
    TourSearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noResultView = null;
    target.searchResultsRecyclerView = null;
    target.progressBar = null;
  }
}
