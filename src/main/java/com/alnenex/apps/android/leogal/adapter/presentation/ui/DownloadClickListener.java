/*
 * Sends each click to TourActivity.onClickDownload. ButterKnife's DebouncingOnClickListener base
 * drops rapid repeat clicks before doClick runs.
 */
package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DownloadClickListener extends DebouncingOnClickListener {
  final TourActivity_ViewBinding binding;
  final TourActivity activity;

  DownloadClickListener(TourActivity_ViewBinding binding, TourActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onClickDownload();
  }
}
