package com.alnenex.apps.android.leogal.presentation;

import com.alnenex.apps.android.leogal.data.playback.NarrationState;
import com.alnenex.apps.android.leogal.data.playback.Size;

/**
 * Display side of playback, driven by PlaybackPresenter from TourState updates.
 */
public interface PlaybackView {

    void setPlaying(boolean playing);

    void showProgress(boolean visible, int index, int count);

    void showStatus(Size size);

    void showRoute(NarrationState nextRoute);

    void setLoading(Boolean loading);
}
