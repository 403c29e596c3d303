/*
 * Plays a spot's narrations one at a time through a single MediaPlayer and keeps a resume point in
 * each narration. Loading prepares the current narration asynchronously; onPrepared starts it when
 * playWhenReady is set and seeks to its stored position, after which onSeekComplete publishes
 * progress and state. While playing, ProgressTimer calls reportPosition every second. Completion
 * marks the narration finished and moves on to the next. Progress and narration state go out
 * through TourState subjects.
 */
package com.alnenex.apps.android.leogal.platform.audio;

import android.media.MediaPlayer;

import com.alnenex.apps.android.leogal.data.TourState;
import com.alnenex.apps.android.leogal.data.playback.NarrationState;
import com.alnenex.apps.android.leogal.data.playback.PlayerEngine;
import com.alnenex.apps.android.leogal.data.playback.Size;
import com.alnenex.apps.android.leogal.tour.DownloadProgress;
import com.alnenex.apps.android.leogal.tour.Spot;

import java.io.IOException;

public class SeekableAudioPlayer implements PlayerEngine, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener {
    /**
     * Joined to each file name with no separator added.
     */
    private final String basePath;
    private MediaPlayer mediaPlayer;
    /**
     * True from onPrepared until the next reset, error or release; methods that read or move the
     * MediaPlayer check it first.
     */
    private boolean prepared = false;
    /**
     * Set by each prepare call, or by resume when it cannot start yet; onPrepared reads it to
     * decide whether to start.
     */
    private boolean playWhenReady = false;
    private Spot track;
    /**
     * The narration loaded in the MediaPlayer; resume points are written into it.
     */
    private DownloadProgress currentSource;
    private final ProgressTimer progressTimer;

    public SeekableAudioPlayer(String path) {
        this.basePath = path;
        this.progressTimer = new ProgressTimer(this);
    }

    /**
     * Creates the MediaPlayer on first use and registers this object for all four callbacks. A
     * null track, or a track with no current narration, resets the player, stops the timer and
     * publishes 0 of 100.
     */
    private void prepare(Spot track, boolean playWhenReady, boolean resume) {
        this.playWhenReady = playWhenReady;
        if (this.mediaPlayer == null) {
            this.mediaPlayer = new MediaPlayer();
            this.mediaPlayer.setOnPreparedListener(this);
            this.mediaPlayer.setOnCompletionListener(this);
            this.mediaPlayer.setOnSeekCompleteListener(this);
            this.mediaPlayer.setOnErrorListener(this);
        }

        if (track != null) {
            if (resume) {
                // Must run before currentSource is replaced below, since it records into the
                // narration being left.
                saveResumePoint();
            }

            this.track = track;
            this.currentSource = track.getCurrentNarration();
            if (this.currentSource != null) {
                try {
                    this.prepared = false;
                    // The player is reset before setDataSource so that a player already prepared
                    // or playing can take a new source.
                    this.mediaPlayer.reset();
                    this.mediaPlayer.setDataSource(this.basePath + this.currentSource.getFileName());
                    // Returns at once; prepared stays false until onPrepared runs.
                    this.mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return;
            }
        }
        this.prepared = false;
        this.mediaPlayer.reset();
        this.progressTimer.stop();
        publishProgress(0, 100);
    }

    private void publishProgress(int current, int total) {
        TourState.getInstance().getProgressSubject().onNext(new Size(current, total));
    }

    /**
     * Skipped while nothing is prepared, when position and duration are not read.
     */
    private void saveResumePoint() {
        if (null != this.currentSource && this.prepared) {
            this.currentSource.updateProgress(this.mediaPlayer.getCurrentPosition(), this.mediaPlayer.getDuration());
        }
    }

    @Override
    public void play() {
        // Re-prepares the current narration without saving its position first, so onPrepared seeks
        // to the last stored point.
        prepare(this.track, true, false);
    }

    @Override
    public void seekBack(int seekMs) {
        if (this.prepared) {
            // Clamped at 0: seeking back 15000 ms from 9000 ms lands at the start.
            this.mediaPlayer.seekTo(Math.max(0, this.mediaPlayer.getCurrentPosition() - seekMs));
        }
    }

    @Override
    public void seekTo(int narrationIndex, int position) {
        // Seeks only when narrationIndex matches the track's current index, so a request for another
        // item is ignored.
        if (this.prepared && this.track.getCurrentIndex() == narrationIndex) {
            this.mediaPlayer.seekTo(position);
        }
    }

    @Override
    public void load(Spot track) {
        prepare(track, false, true);
    }

    @Override
    public void reportPosition() {
        int current = 0;
        int total = 100;
        if (this.prepared) {
            current = this.mediaPlayer.getCurrentPosition();
            total = this.mediaPlayer.getDuration();
        }

        publishProgress(current, total);
    }

    @Override
    public void loadAndPlay(Spot track) {
        prepare(track, true, true);
    }

    @Override
    public void notifyState() {
        boolean playing = this.prepared && isPlaying();
        // With no track, 0 of 0 is published.
        int current = this.track != null ? this.track.getCurrentIndex() : 0;
        int total = this.track != null ? this.track.getNarrationCount() : 0;
        TourState.getInstance().getNarrationSubject().onNext(new NarrationState(current, total, playing));
    }

    @Override
    public void resume() {
        // While the narration is still preparing, setting playWhenReady makes onPrepared start it;
        // if it is already playing, nothing else changes.
        if (this.prepared && !this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.start();
            this.progressTimer.start();
            notifyState();
        } else {
            //waiting for player to get ready
            this.playWhenReady = true;
        }
    }

    @Override
    public void destroy() {
        if (this.mediaPlayer != null) {
            // Saved before release, because the position cannot be read once the player is gone.
            saveResumePoint();
            this.prepared = false;
            this.mediaPlayer.release();
            // A later prepare then builds a fresh MediaPlayer.
            this.mediaPlayer = null;
        }
        this.progressTimer.stop();
        notifyState();
    }

    public boolean isPlaying() {
        return this.prepared && this.mediaPlayer.isPlaying();
    }

    @Override
    public void skipNext() {
        // Nothing changes when moveToNext returns false. A playing narration goes on into the next
        // one; a paused one is only loaded, and both paths save the old resume point.
        if (this.track.moveToNext()) {
            if (isPlaying()) {
                loadAndPlay(this.track);
            } else {
                load(this.track);
            }
        }
    }

    @Override
    public void skipPrevious() {
        // Same as skipNext, stepping backwards.
        if (this.track.moveToPrevious()) {
            if (isPlaying()) {
                loadAndPlay(this.track);
            } else {
                load(this.track);
            }
        }
    }

    @Override
    public void pause() {
        if (isPlaying()) {
            this.mediaPlayer.pause();
            notifyState();
        }
        // Stopped even when nothing was playing, so no reports stay queued.
        this.progressTimer.stop();
    }

    @Override
    public void reset() {
        // Re-prepares the same narration without playing and without saving its position.
        prepare(this.track, false, false);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Marking it finished makes the next onPrepared for this narration start from the
        // beginning instead of seeking.
        this.currentSource.setFinished(true);
        this.progressTimer.stop();
        if (this.track.moveToNext()) {
            // prepared is still true here, so loadAndPlay saves the finished narration's resume
            // point before switching.
            loadAndPlay(this.track);
        } else {
            reportPosition();
            notifyState();
            // After the last narration, the final position and duration are stored directly, with
            // no reload.
            this.currentSource.updateProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        this.prepared = false;
        this.mediaPlayer.reset();
        this.progressTimer.stop();
        publishProgress(0, 100);
        // Returning false makes MediaPlayer also call onCompletion, which marks this narration
        // finished and moves to the next one.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        this.prepared = true;
        if (this.playWhenReady) {
            player.start();
            this.progressTimer.start();
        }
        int progress = this.currentSource.getCompletedCount();
        // A stored 0, or a finished narration, plays from the start and publishes at once;
        // otherwise, for a stored 42000, the player seeks to 42000 ms and onSeekComplete publishes
        // instead.
        if (0 == progress || this.currentSource.isFinished()) {
            this.currentSource.setFinished(false);
            reportPosition();
            notifyState();
        } else {
            player.seekTo(progress);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        // Runs after every seek, including seekBack and outside seekTo calls, so observers see the
        // new position.
        reportPosition();
        notifyState();
    }
}
