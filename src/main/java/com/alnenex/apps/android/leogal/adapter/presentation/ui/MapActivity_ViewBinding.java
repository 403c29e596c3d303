/*
 * Finds MapActivity's toolbar, spot counters, arrow buttons and pager in a view tree and writes
 * them into the activity's fields. unbind sets the same fields back to null.
 */
package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnenex.apps.android.leogal.R;

public class MapActivity_ViewBinding implements Unbinder {
  private MapActivity target;

  public MapActivity_ViewBinding(MapActivity target, View source) {
    this.target = target;

    // Each lookup throws with the field name in its message if the layout lacks the id or the view
    // is of another type, so a layout mismatch fails at bind time.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.spotCountCurrent = Utils.findRequiredViewAsType(source, R.id.spot_count_current, "field 'spotCountCurrent'", TextView.class);
    target.spotCount = Utils.findRequiredViewAsType(source, R.id.spot_count, "field 'spotCount'", TextView.class);
    target.prevSpotButton = Utils.findRequiredViewAsType(source, R.id.prev_spot_button, "field 'prevSpotButton'", ImageButton.class);
    target.nextSpotButton = Utils.findRequiredViewAsType(source, R.id.next_spot_button, "field 'nextSpotButton'", ImageButton.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    // Works only once: target is cleared before the fields, so a second call throws
    // IllegalStateException.
    MapActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.toolbar = null;
    target.spotCountCurrent = null;
    target.spotCount = null;
    target.prevSpotButton = null;
    target.nextSpotButton = null;
    target.viewPager = null;
  }
}
