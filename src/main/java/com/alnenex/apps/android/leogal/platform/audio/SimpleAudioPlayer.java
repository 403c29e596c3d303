package com.alnenex.apps.android.leogal.platform.audio;

import android.media.MediaPlayer;

import com.alnenex.apps.android.leogal.data.playback.PlayerController;
import com.alnenex.apps.android.leogal.tour.MediaSource;
import com.alnenex.apps.android.leogal.tour.Spot;

import java.io.IOException;

/**
 * Plays a spot's music files one after another by sourceIndex, all at the stored volume.
 */
public class SimpleAudioPlayer implements PlayerController, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
    private final String basePath;
    private MediaPlayer mediaPlayer;
    private boolean prepared = false;
    private boolean playWhenReady = false;

    /**
     * Applied at each onPrepared. Only loadAndPlay changes it, so a plain load keeps the last
     * value.
     */
    private float volume = 0.1f;
    private Spot track;
    private int sourceIndex = 0;
    private MediaSource currentSource;

    public SimpleAudioPlayer(String path) {
        this.basePath = path;
    }

    private void prepare(Spot track, boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (this.mediaPlayer == null) {
            this.mediaPlayer = new MediaPlayer();
            this.mediaPlayer.setOnPreparedListener(this);
            this.mediaPlayer.setOnCompletionListener(this);
            this.mediaPlayer.setOnErrorListener(this);
        }
        if (track != null) {
            // The same track keeps its sourceIndex, so play() and reset() re-prepare the current
            // music file rather than the first.
            if (!track.equals(this.track)) {
                //new track
                this.sourceIndex = 0;
                this.track = track;
            }

            // A null track or null music file falls through and leaves the player reset and unprepared.
            this.currentSource = track.getMusicAt(this.sourceIndex);
            if (this.currentSource != null) {
                try {
                    this.prepared = false;
                    this.mediaPlayer.reset();
                    this.mediaPlayer.setDataSource(this.basePath + this.currentSource.getFileName());
                    this.mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    // On failure prepared stays false, so setVolume and pause do nothing and
                    // resume only sets playWhenReady.
                    e.printStackTrace();
                }
                return;
            }
        }

        this.prepared = false;
        this.mediaPlayer.reset();
    }

    private boolean isActuallyPlaying() {
        return this.prepared && this.mediaPlayer.isPlaying();
    }

    @Override
    public void play() {
        prepare(this.track, true);
    }

    @Override
    public void setVolume(float volume) {
        // Before preparation the value is dropped, and onPrepared applies this.volume instead.
        if (this.prepared) {
            this.mediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public void load(Spot track) {
        prepare(track, false);
    }

    @Override
    public void loadAndPlay(Spot track, float volume) {
        this.volume = volume;
        prepare(track, true);
    }

    @Override
    public void resume() {
        // If the player is already playing or not yet prepared, the flag makes onPrepared start
        // playback.
        if (this.prepared && !this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.start();
        } else {
            //waiting for player to get ready
            this.playWhenReady = true;
        }
    }

    @Override
    public void destroy() {
        if (this.mediaPlayer != null) {
            this.prepared = false;
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    @Override
    public void pause() {
        if (isActuallyPlaying()) {
            this.mediaPlayer.pause();
        }
    }

    @Override
    public void reset() {
        prepare(this.track, false);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Advance to the next music file and play it at the same volume. When getMusicAt gives no
        // source, the player ends up reset.
        this.sourceIndex++;
        loadAndPlay(this.track, this.volume);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        this.prepared = false;
        if (this.mediaPlayer != null) {
            this.mediaPlayer.reset();
        }
        // Returning false makes MediaPlayer also call onCompletion, which moves on to the next
        // music file.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        this.prepared = true;
        this.mediaPlayer.setVolume(this.volume, this.volume);
        if (this.playWhenReady) {
            this.mediaPlayer.start();
        }
    }
}
