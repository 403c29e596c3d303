package com.alnenex.apps.android.leogal.data.track;

import com.alnenex.apps.android.leogal.tour.Spot;

/**
 * Loader contract. TrackSession calls stop, deactivate and activate separately depending on its state.
 */
public interface TrackLoader {
    void stop();
    void onRouteUpdate(Spot track);
    void activate();
    void destroy();
    void deactivate();
}
