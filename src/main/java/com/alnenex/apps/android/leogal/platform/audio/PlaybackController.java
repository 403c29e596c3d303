package com.alnenex.apps.android.leogal.platform.audio;

import com.alnenex.apps.android.leogal.data.TourFiles;
import com.alnenex.apps.android.leogal.data.TourState;
import com.alnenex.apps.android.leogal.data.playback.PlaybackControl;
import com.alnenex.apps.android.leogal.data.playback.PlayerController;
import com.alnenex.apps.android.leogal.data.playback.PlayerEngine;
import com.alnenex.apps.android.leogal.tour.Spot;
import com.alnenex.apps.android.leogal.tour.Tour;

/**
 * Drives two players together: audioPlayer plays the spot's groups at a set volume, and
 * seekablePlayer plays the progress narration with resume points. fadeController ramps the
 * audioPlayer volume.
 */
public class PlaybackController implements PlaybackControl {
    private final int modeFull = 0;
    private final int modeSlow = 1;
    private final int modeFade = 2;
    private final int modeQuiet = 3;
    private int mode = modeQuiet;

    private final float minVolume = 0.1f;
    private final float maxVolume = 1.0f;

    private Spot track;

    private final PlayerController audioPlayer;
    private final PlayerEngine seekablePlayer;
    private final FadeController fadeController;
    private boolean musicEnabled = true;

    public PlaybackController(Tour track) {
        String basePath = TourFiles.getTourDirPath(track.getId());
        this.audioPlayer = new SimpleAudioPlayer(basePath);
        this.seekablePlayer = new SeekableAudioPlayer(basePath);
        this.fadeController = new FadeController(this.audioPlayer, this.seekablePlayer);
    }

    /**
     * The mode follows the media the spot has: progresses and groups give modeFade, progresses
     * only give modeSlow, groups only give modeFull, and neither gives modeQuiet.
     */
    private void updateMode(Spot track) {
        if (track.hasProgresses()) {
            if (track.hasGroups()) {
                this.mode = this.modeFade;
            } else {
                this.mode = this.modeSlow;
            }
        } else {
            if (track.hasGroups()) {
                this.mode = this.modeFull;
            } else {
                this.mode = this.modeQuiet;
            }
        }

    }

    @Override
    public void play() {
        // Cancel first so a pending fade step cannot change the volume after playback restarts.
        this.fadeController.cancel();
        this.seekablePlayer.play();
        if (this.musicEnabled) {
            this.audioPlayer.play();
        } else {
            // With music disabled, the audio player is re-prepared without playing instead of
            // being started.
            this.audioPlayer.reset();
        }
    }

    @Override
    public void seekTo(int narrationIndex, int position) {
        this.seekablePlayer.seekTo(narrationIndex, position);
    }

    @Override
    public void load(Spot track) {
        this.track = track;
        updateMode(track);
        // Cancel before loading so a running fade never touches the newly loaded track.
        this.fadeController.cancel();
        this.audioPlayer.load(track);
        this.seekablePlayer.load(track);
    }

    @Override
    public void reportPosition() {
        this.seekablePlayer.reportPosition();
    }

    @Override
    public void loadAndPlay(Spot track) {
        this.track = track;
        updateMode(track);
        this.fadeController.cancel();

        // Only modeFull and modeFade start audioPlayer here, and only while music is enabled.
        // modeSlow, and modeFade without music, start the narration at once.
        switch (this.mode) {
            case modeFull:
                if (this.musicEnabled) {
                    this.audioPlayer.loadAndPlay(track, maxVolume);
                } else {
                    this.audioPlayer.load(track);
                }
                this.seekablePlayer.load(track);
                break;

            case modeSlow:
                this.audioPlayer.load(track);
                this.seekablePlayer.loadAndPlay(track);
                break;

            case modeFade:
                if (this.musicEnabled) {
                    this.audioPlayer.loadAndPlay(track, minVolume);
                    this.seekablePlayer.load(track);
                    // The last fade step resumes seekablePlayer, so the narration starts 7000 ms
                    // after this call.
                    this.fadeController.start();
                } else {
                    this.audioPlayer.load(track);
                    this.seekablePlayer.loadAndPlay(track);
                }
                break;

            case modeQuiet:
                this.audioPlayer.load(track);
                this.seekablePlayer.load(track);
                break;
        }
    }

    @Override
    public void notifyState() {
        this.seekablePlayer.notifyState();
    }

    @Override
    public void resume() {
        // Resumes the players already loaded without reloading them. modeQuiet leaves both
        // untouched.
        this.fadeController.cancel();
        switch (this.mode) {
            case modeFull:
                if (this.musicEnabled) {
                    this.audioPlayer.setVolume(maxVolume);
                    this.audioPlayer.resume();
                }
                break;

            case modeSlow:
                this.seekablePlayer.resume();
                break;

            case modeFade:
                if (this.musicEnabled) {
                    this.audioPlayer.setVolume(minVolume);
                    this.audioPlayer.resume();
                }
                this.seekablePlayer.resume();
                break;

            case modeQuiet:
                break;
        }
    }

    @Override
    public void resumeMusic() {
        // Re-enables and publishes music first. Modes other than modeFull and modeFade keep the
        // current volume before resuming.
        enableMusic();
        switch (this.mode) {
            case modeFull:
                this.audioPlayer.setVolume(maxVolume);
                break;
            case modeFade:
                this.audioPlayer.setVolume(minVolume);
                break;
        }
        this.audioPlayer.resume();
    }

    @Override
    public void publishMusicState() {
        // Every change to musicEnabled goes out through this subject, so observers always see the
        // current flag.
        TourState.getInstance().getDownloadingSubject().onNext(this.musicEnabled);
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
        this.audioPlayer.pause();
        this.seekablePlayer.resume();
    }

    @Override
    public void skipNext() {
        this.seekablePlayer.skipNext();
    }

    @Override
    public void skipPrevious() {
        this.seekablePlayer.skipPrevious();
    }

    @Override
    public void seekBack() {
        // Jumps back 15000 ms, clamped at 0 by the player.
        this.seekablePlayer.seekBack(15000);
    }

    @Override
    public void pause() {
        this.fadeController.cancel();
        this.audioPlayer.pause();
        this.seekablePlayer.pause();
    }

    @Override
    public void reset() {
        this.fadeController.cancel();
        this.seekablePlayer.reset();
        this.audioPlayer.reset();
    }

    @Override
    public void destroy() {
        this.fadeController.cancel();
        this.audioPlayer.destroy();
        this.seekablePlayer.destroy();
    }
}
