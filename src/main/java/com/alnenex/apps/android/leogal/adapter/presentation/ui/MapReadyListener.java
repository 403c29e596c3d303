/*
 * When Google Maps reports the map is ready, creates the normal and selected marker icons, stores
 * them and the map on MapActivity, and then asks the presenter to draw the spots. Because of this
 * order, the map and icons are set before drawSpots runs.
 */
package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.alnenex.apps.android.leogal.R;

class MapReadyListener implements OnMapReadyCallback {
  final MapActivity activity;

  MapReadyListener(MapActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onMapReady(GoogleMap map) {
    activity.defaultIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker);
    activity.selectedIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_selected);
    activity.map = map;
    activity.presenter.drawSpots();
  }
}
