package com.alnenex.apps.android.leogal.presentation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import com.alnenex.apps.android.leogal.adapter.service.TourServiceClient;
import com.alnenex.apps.android.leogal.data.PlaybackController;
import com.alnenex.apps.android.leogal.data.TourState;
import com.alnenex.apps.android.leogal.tour.Spot;

/**
 * Connects a PlaybackView to the TourState streams and forwards playback commands to a
 * TourServiceClient.
 */
public class PlaybackPresenter extends BasePresenter implements PlaybackControls {
    private final String tag = PlaybackPresenter.class.getSimpleName();
    private final PlaybackView view;
    private Spot currentSpot;

    private final PlaybackController playbackService;
    private CompositeDisposable subscriptions = new CompositeDisposable();

    public PlaybackPresenter(PlaybackView view) {
        this.view = view;
        playbackService = new TourServiceClient();

        // Start with the narration controls and the music button disabled until the first spot
        // update arrives.
        view.setNarrationAvailable(false, 0, 0);
        view.setMusicAvailable(false);
    }

    /**
     * All four handlers go into subscriptions, the same object stop() calls clear() on, so they are
     * released together.
     */
    private void subscribeToUpdates() {
        subscriptions.add(TourState.getInstance().getCurrentSpotSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::applySpot));

        subscriptions.add(TourState.getInstance().getProgressSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::showPosition));

        subscriptions.add(TourState.getInstance().getNarrationSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::showNarration));

        subscriptions.add(TourState.getInstance().getMusicEnabledSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::setMusicEnabled));
    }

    private void unsubscribeUpdates() {
        subscriptions.clear();
    }

    private void applySpot(Spot spot) {
        // Equal spots are ignored, so the view is redrawn only on a change; the first update
        // always passes because currentSpot starts null.
        if (!spot.equals(currentSpot)) {
            currentSpot = spot;
            view.setNarrationAvailable(
                    spot.hasNarrations(),
                    spot.getCurrentIndex(),
                    spot.getNarrationCount());
            view.setMusicAvailable(spot.hasMusic());
        }
    }

    @Override
    public void start() {
        // Handlers are registered here, not in the constructor, so no update reaches the view
        // before start().
        subscribeToUpdates();
        playbackService.startPlayback();
    }

    @Override
    public void seekTo(int narrationIndex, int position) {
        playbackService.seekTo(narrationIndex, position);
    }

    @Override
    public void stop()    {
        // stop() only releases the update handlers and sends no command to playbackService.
        unsubscribeUpdates();
    }

    @Override
    public void playNarration() {
        playbackService.playNarration();
    }

    @Override
    public void disableMusic() {
        playbackService.disableMusic();
    }

    @Override
    public void enableMusic() {
        playbackService.enableMusic();
    }

    @Override
    public void previousNarration() {
        playbackService.previousNarration();
    }

    @Override
    public void nextNarration() {
        playbackService.nextNarration();
    }

    @Override
    public void rewind() {
        playbackService.rewind();
    }

    @Override
    public void pause() {
        playbackService.pause();
    }
}
