package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.view.View;

import butterknife.a.b_2;

/**
 * Click handler for the video close button. Every click goes to activity.close().
 */
class VideoCloseListener extends b_2 {
  final VideoActivity_ViewBinding binding;
  final VideoActivity activity;

  VideoCloseListener(VideoActivity_ViewBinding binding, VideoActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override public void a(View view) {
    activity.close();
  }
}
