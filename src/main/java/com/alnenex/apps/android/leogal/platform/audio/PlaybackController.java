package com.alnenex.apps.android.leogal.platform.audio;

import com.alnenex.apps.android.leogal.data.TourFiles;
import com.alnenex.apps.android.leogal.data.TourState;
import com.alnenex.apps.android.leogal.data.playback.PlaybackControl;
import com.alnenex.apps.android.leogal.data.playback.PlayerController;
import com.alnenex.apps.android.leogal.data.playback.PlayerEngine;
import com.alnenex.apps.android.leogal.tour.Spot;
import com.alnenex.apps.android.leogal.tour.Tour;

/**
 * Drives two players together: musicPlayer plays the spot's music at a set volume, and
 * narrationPlayer plays the narration with resume points. fadeController ramps the
 * musicPlayer volume.
 */
public class PlaybackController implements PlaybackControl {
    private final int modeMusic = 0;
    private final int modeNarration = 1;
    private final int modeFade = 2;
    private final int modeQuiet = 3;
    private int mode = modeQuiet;

    private final float minVolume = 0.1f;
    private final float maxVolume = 1.0f;

    private Spot track;

    private final PlayerController musicPlayer;
    private final PlayerEngine narrationPlayer;
    private final FadeController fadeController;
    private boolean musicEnabled = true;

    public PlaybackController(Tour tour) {
        String basePath = TourFiles.getTourDirPath(tour.getId());
        this.musicPlayer = new SimpleAudioPlayer(basePath);
        this.narrationPlayer = new SeekableAudioPlayer(basePath);
        this.fadeController = new FadeController(this.musicPlayer, this.narrationPlayer);
    }

    /**
     * The mode follows the media the spot has: narrations and music give modeFade, narrations
     * only give modeNarration, music only gives modeMusic, and neither gives modeQuiet.
     */
    private void updateMode(Spot track) {
        if (track.hasNarrations()) {
            if (track.hasMusic()) {
                this.mode = this.modeFade;
            } else {
                this.mode = this.modeNarration;
            }
        } else {
            if (track.hasMusic()) {
                this.mode = this.modeMusic;
            } else {
                this.mode = this.modeQuiet;
            }
        }

    }

    @Override
    public void play() {
        // Cancel first so a pending fade step cannot change the volume after playback restarts.
        this.fadeController.cancel();
        this.narrationPlayer.play();
        if (this.musicEnabled) {
            this.musicPlayer.play();
        } else {
            // With music disabled, the audio player is re-prepared without playing instead of
            // being started.
            this.musicPlayer.reset();
        }
    }

    @Override
    public void seekTo(int narrationIndex, int position) {
        this.narrationPlayer.seekTo(narrationIndex, position);
    }

    @Override
    public void load(Spot track) {
        this.track = track;
        updateMode(track);
        // Cancel before loading so a running fade never touches the newly loaded track.
        this.fadeController.cancel();
        this.musicPlayer.load(track);
        this.narrationPlayer.load(track);
    }

    @Override
    public void reportPosition() {
        this.narrationPlayer.reportPosition();
    }

    @Override
    public void loadAndPlay(Spot track) {
        this.track = track;
        updateMode(track);
        this.fadeController.cancel();

        // Only modeMusic and modeFade start musicPlayer here, and only while music is enabled.
        // modeNarration, and modeFade without music, start the narration at once.
        switch (this.mode) {
            case modeMusic:
                if (this.musicEnabled) {
                    this.musicPlayer.loadAndPlay(track, maxVolume);
                } else {
                    this.musicPlayer.load(track);
                }
                this.narrationPlayer.load(track);
                break;

            case modeNarration:
                this.musicPlayer.load(track);
                this.narrationPlayer.loadAndPlay(track);
                break;

            case modeFade:
                if (this.musicEnabled) {
                    this.musicPlayer.loadAndPlay(track, minVolume);
                    this.narrationPlayer.load(track);
                    // The last fade step resumes narrationPlayer, so the narration starts 7000 ms
                    // after this call.
                    this.fadeController.start();
                } else {
                    this.musicPlayer.load(track);
                    this.narrationPlayer.loadAndPlay(track);
                }
                break;

            case modeQuiet:
                this.musicPlayer.load(track);
                this.narrationPlayer.load(track);
                break;
        }
    }

    @Override
    public void notifyState() {
        this.narrationPlayer.notifyState();
    }

    @Override
    public void resume() {
        // Resumes the players already loaded without reloading them. modeQuiet leaves both
        // untouched.
        this.fadeController.cancel();
        switch (this.mode) {
            case modeMusic:
                if (this.musicEnabled) {
                    this.musicPlayer.setVolume(maxVolume);
                    this.musicPlayer.resume();
                }
                break;

            case modeNarration:
                this.narrationPlayer.resume();
                break;

            case modeFade:
                if (this.musicEnabled) {
                    this.musicPlayer.setVolume(minVolume);
                    this.musicPlayer.resume();
                }
                this.narrationPlayer.resume();
                break;

            case modeQuiet:
                break;
        }
    }

    @Override
    public void resumeMusic() {
        // Re-enables and publishes music first. Modes other than modeMusic and modeFade keep the
        // current volume before resuming.
        enableMusic();
        switch (this.mode) {
            case modeMusic:
                this.musicPlayer.setVolume(maxVolume);
                break;
            case modeFade:
                this.musicPlayer.setVolume(minVolume);
                break;
        }
        this.musicPlayer.resume();
    }

    @Override
    public void publishMusicState() {
        // Every change to musicEnabled goes out through this subject, so observers always see the
        // current flag.
        TourState.getInstance().getMusicEnabledSubject().onNext(this.musicEnabled);
    }

    @Override
    public void disableMusic() {
        this.musicEnabled = false;
        publishMusicState();
    }

    @Override
    public void enableMusic() {
        this.musicEnabled = true;
        publishMusicState();
    }

    @Override
    public void pauseMusic() {
        // Disables music and pauses only the audio player, while the narration player is resumed.
        disableMusic();
        this.fadeController.cancel();
        this.musicPlayer.pause();
        this.narrationPlayer.resume();
    }

    @Override
    public void skipNext() {
        this.narrationPlayer.skipNext();
    }

    @Override
    public void skipPrevious() {
        this.narrationPlayer.skipPrevious();
    }

    @Override
    public void seekBack() {
        // Jumps back 15000 ms, clamped at 0 by the player.
        this.narrationPlayer.seekBack(15000);
    }

    @Override
    public void pause() {
        this.fadeController.cancel();
        this.musicPlayer.pause();
        this.narrationPlayer.pause();
    }

    @Override
    public void reset() {
        this.fadeController.cancel();
        this.narrationPlayer.reset();
        this.musicPlayer.reset();
    }

    @Override
    public void destroy() {
        this.fadeController.cancel();
        this.musicPlayer.destroy();
        this.narrationPlayer.destroy();
    }
}
