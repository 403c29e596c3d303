/*
 * Forwards a debounced click on the close button to ImageActivity.close, which finishes the
 * activity; rapid repeat clicks are dropped by the base class.
 */
package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ImageCloseClickListener extends DebouncingOnClickListener {
  final ImageActivity_ViewBinding binding;
  final ImageActivity activity;

  ImageCloseClickListener(ImageActivity_ViewBinding binding, ImageActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.close();
  }
}
