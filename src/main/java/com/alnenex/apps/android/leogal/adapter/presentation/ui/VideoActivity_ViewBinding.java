/*
 * Binds the video view and routes clicks on the close button to VideoActivity.close through a
 * VideoCloseListener. The button is kept in closeButton so that unbind can detach that listener,
 * which holds the activity.
 */
package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.view.View;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnenex.apps.android.leogal.R;

public class VideoActivity_ViewBinding implements Unbinder {
  private VideoActivity target;

  private View closeButton;

  public VideoActivity_ViewBinding(final VideoActivity target, View source) {
    this.target = target;

    View view;
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", VideoView.class);
    // Required: a layout without close_button makes binding fail here.
    view = Utils.findRequiredView(source, R.id.close_button, "method 'close'");
    closeButton = view;
    view.setOnClickListener(new VideoCloseListener(this, target));
  }

  @Override
  public void unbind() {
    VideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;

    closeButton.setOnClickListener(null);
    closeButton = null;
  }
}
