/*
 * Forwards a click on the video screen's close button to VideoActivity.close, and
 * DebouncingOnClickListener ignores clicks that follow in quick succession.
 */
package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class VideoCloseListener extends DebouncingOnClickListener {
  final VideoActivity_ViewBinding binding;
  final VideoActivity activity;

  VideoCloseListener(VideoActivity_ViewBinding binding, VideoActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override public void doClick(View view) {
    activity.close();
  }
}
