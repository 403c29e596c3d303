package com.alnenex.apps.android.leogal.data.track;

import com.alnenex.apps.android.leogal.tour.Spot;

/**
 * Renderer contract. TrackSession can pass null to onRouteChanged when there is no target spot.
 */
public interface TrackRenderer {
    void stop();
    void onRouteChanged(Spot track);
    void destroy();
}
