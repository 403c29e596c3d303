package com.alnenex.apps.android.leogal.data.track;

import com.alnenex.apps.android.leogal.tour.Spot;

/**
 * Loader contract. TrackSession calls stop, cancel and resume separately depending on its state.
 */
public interface TrackLoader {
    void stop();
    void load(Spot track);
    void resume();
    void destroy();
    void cancel();
}
