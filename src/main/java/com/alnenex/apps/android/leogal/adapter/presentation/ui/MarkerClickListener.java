/*
 * Passes the tapped marker's tag, cast to String, to the presenter's selectSpot. Returning true
 * consumes the event, so the map's default marker click handling does not run.
 */
package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

class MarkerClickListener implements GoogleMap.OnMarkerClickListener {
  final MapActivity activity;

  MarkerClickListener(MapActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onMarkerClick(Marker marker) {
    activity.presenter.selectSpot((String) marker.getTag());
    return true;
  }
}
