/*
 * Attaches a SpotViewPagerFragment's image and name fields to the spot_image and spot_name views
 * found under source, and unbind detaches them. target is nulled before the fields, so a second
 * unbind finds it null and throws IllegalStateException instead of clearing twice.
 */
package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnenex.apps.android.leogal.R;

public class SpotViewPagerFragment_ViewBinding implements Unbinder {
  private SpotViewPagerFragment target;

  public SpotViewPagerFragment_ViewBinding(SpotViewPagerFragment target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.spot_image, "field 'image'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.spot_name, "field 'name'", TextView.class);
  }

  @Override
  public void unbind() {
    SpotViewPagerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.name = null;
  }
}
