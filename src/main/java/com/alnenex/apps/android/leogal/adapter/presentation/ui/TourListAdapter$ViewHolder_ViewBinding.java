/*
 * Binds a TourListAdapter.ViewHolder to its row layout. The constructor looks up tour_image,
 * tour_name and tour_last_publish_date under source and assigns them to the holder's fields,
 * throwing if any is missing or of the wrong type. unbind nulls those fields and the stored
 * target, so calling it twice throws IllegalStateException.
 */
package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnenex.apps.android.leogal.R;

public class TourListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TourListAdapter.ViewHolder target;

  public TourListAdapter$ViewHolder_ViewBinding(TourListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.tour_image, "field 'image'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.tour_name, "field 'name'", TextView.class);
    target.lastPublishDate = Utils.findRequiredViewAsType(source, R.id.tour_last_publish_date, "field 'lastPublishDate'", TextView.class);
  }

  @Override
  public void unbind() {
    TourListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.name = null;
    target.lastPublishDate = null;
  }
}
