package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.view.View;

import butterknife.a.b_2;

/**
 * Forwards every click to the activity's onClickStart.
 */
class StartClickListener extends b_2 {
  final TourActivity_ViewBinding binding;
  final TourActivity activity;

  StartClickListener(TourActivity_ViewBinding binding, TourActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void a(View view) {
    activity.onClickStart();
  }
}
