/*
 * Finds the nearby-spot layout's views by id in an inflated tree and writes them into
 * NearbySpotFragment's package-visible fields. unbind sets every one of those fields back to null.
 */
package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnenex.apps.android.leogal.R;

public class NearbySpotFragment_ViewBinding implements Unbinder {
  private NearbySpotFragment target;

  /**
   * Each lookup throws with the field name in its message if the id is missing or the view is of
   * another type, so a layout mismatch fails at bind time rather than later as a null field.
   */
  public NearbySpotFragment_ViewBinding(NearbySpotFragment target, View source) {
    this.target = target;

    target.layout = Utils.findRequiredViewAsType(source, R.id.nearby_spot_layout, "field 'layout'", ConstraintLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.spot_name, "field 'name'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
    target.scanningDots = Utils.findRequiredViewAsType(source, R.id.scanning_dots, "field 'scanningDots'", TextView.class);
    target.openSpotButton = Utils.findRequiredViewAsType(source, R.id.open_spot_button, "field 'openSpotButton'", ImageButton.class);
    target.skipNextSpotButton = Utils.findRequiredViewAsType(source, R.id.skip_next_spot_button, "field 'skipNextSpotButton'", ImageButton.class);
    target.navigationLayout = Utils.findRequiredViewAsType(source, R.id.navigation_layout, "field 'navigationLayout'", FrameLayout.class);
    target.navigationIcon = Utils.findRequiredViewAsType(source, R.id.navigation_icon, "field 'navigationIcon'", ImageView.class);
    target.distanceNextSpot = Utils.findRequiredViewAsType(source, R.id.distance_next_spot, "field 'distanceNextSpot'", TextView.class);
    target.awayLabel = Utils.findRequiredViewAsType(source, R.id.away_label, "field 'awayLabel'", TextView.class);
    // animationBackground is declared as a plain View, so it uses the lookup that performs no type
    // cast.
    target.animationBackground = Utils.findRequiredView(source, R.id.animated_background, "field 'animationBackground'");
  }

  @Override
  public void unbind() {
    NearbySpotFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.layout = null;
    target.name = null;
    target.subtitle = null;
    target.scanningDots = null;
    target.openSpotButton = null;
    target.skipNextSpotButton = null;
    target.navigationLayout = null;
    target.navigationIcon = null;
    target.distanceNextSpot = null;
    target.awayLabel = null;
    target.animationBackground = null;
  }
}
