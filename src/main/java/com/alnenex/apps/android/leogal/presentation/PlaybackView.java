/*
 * Player screen surface fed by PlaybackPresenter: availability follows spot changes, while
 * position, narration state and the music flag come straight from TourState streams.
 */
package com.alnenex.apps.android.leogal.presentation;

import com.alnenex.apps.android.leogal.data.playback.NarrationState;
import com.alnenex.apps.android.leogal.data.playback.Size;

public interface PlaybackView {

    void setMusicAvailable(boolean available);

    void setNarrationAvailable(boolean available, int index, int count);

    void showPosition(Size size);

    void showNarration(NarrationState narrationState);

    void setMusicEnabled(Boolean enabled);
}
