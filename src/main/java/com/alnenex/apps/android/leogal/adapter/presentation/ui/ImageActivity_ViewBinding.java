/*
 * Binds ImageActivity's photoView by id and attaches a close-button listener that calls close. It
 * keeps the button view so unbind can detach that listener after the target has been cleared.
 */
package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.alnenex.apps.android.leogal.R;

public class ImageActivity_ViewBinding implements Unbinder {
  private ImageActivity target;

  /**
   * Kept so unbind can still reach the button after the target fields have been nulled.
   */
  private View closeButtonView;

  public ImageActivity_ViewBinding(ImageActivity target, View source) {
    this.target = target;

    target.photoView = Utils.findRequiredViewAsType(source, R.id.image_detail, "field 'photoView'", PhotoView.class);

    View view;
    view = Utils.findRequiredView(source, R.id.close_button, "method 'close'");
    closeButtonView = view;
    // The listener holds both this binding and the activity, and calls activity.close on a
    // debounced click.
    view.setOnClickListener(new ImageCloseClickListener(this, target));
  }

  @Override
  public void unbind() {
    ImageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoView = null;

    // Removing the listener drops the button's path back to the activity.
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
