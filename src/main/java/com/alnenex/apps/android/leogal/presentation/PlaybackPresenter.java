package com.alnenex.apps.android.leogal.presentation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import com.alnenex.apps.android.leogal.adapter.service.TourServiceClient;
import com.alnenex.apps.android.leogal.data.PlaybackController;
import com.alnenex.apps.android.leogal.data.TourState;
import com.alnenex.apps.android.leogal.data.playback.NarrationState;
import com.alnenex.apps.android.leogal.data.playback.Size;
import com.alnenex.apps.android.leogal.tour.Spot;

/**
 * Connects a PlaybackView to the TourState streams and forwards playback commands to a
 * TourServiceClient.
 */
public class PlaybackPresenter extends BasePresenter implements PlaybackControls {
    private final String tag = PlaybackPresenter.class.getSimpleName();
    private final PlaybackView view;
    private Spot currentTour;

    private final PlaybackController playbackService;
    private CompositeDisposable subscriptions = new CompositeDisposable();

    public PlaybackPresenter(PlaybackView view) {
        this.view = view;
        playbackService = new TourServiceClient();

        // Start with progress hidden and not playing until the first tour update arrives.
        view.showProgress(false, 0, 0);
        view.setPlaying(false);
    }

    /**
     * All four handlers go into subscriptions, the same object stop() calls c() on, so they are
     * released together.
     */
    private void subscribeToUpdates() {
        subscriptions.add(TourState.getInstance().getCurrentSpotSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Spot>) this::applyTour));

        subscriptions.add(TourState.getInstance().getProgressSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Size>) view::showStatus));

        subscriptions.add(TourState.getInstance().getNarrationSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<NarrationState>) view::showRoute));

        subscriptions.add(TourState.getInstance().getMusicEnabledSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Boolean>) view::setLoading));
    }

    private void unsubscribeUpdates() {
        subscriptions.clear();
    }

    private void applyTour(Spot tour) {
        // Equal tours are ignored, so the view is redrawn only on a change; the first update
        // always passes because currentTour starts null.
        if (!tour.equals(currentTour)) {
            currentTour = tour;
            view.showProgress(
                    tour.hasNarrations(),
                    tour.getCurrentIndex(),
                    tour.getNarrationCount());
            view.setPlaying(tour.hasMusic());
        }
    }

    @Override
    public void play() {
        // Handlers are registered here, not in the constructor, so no update reaches the view
        // before play().
        subscribeToUpdates();
        playbackService.startPlayback();
    }

    @Override
    public void seekTo(int position, int duration) {
        playbackService.seekTo(position, duration);
    }

    @Override
    public void stop()    {
        // stop() only releases the update handlers and sends no command to playbackService.
        unsubscribeUpdates();
    }

    @Override
    public void skipNext() {
        playbackService.playNarration();
    }

    @Override
    public void skipPrevious() {
        playbackService.disableMusic();
    }

    @Override
    public void toggleRepeat() {
        playbackService.enableMusic();
    }

    @Override
    public void toggleShuffle() {
        playbackService.previousNarration();
    }

    @Override
    public void toggleMute() {
        playbackService.nextNarration();
    }

    @Override
    public void resume() {
        playbackService.rewind();
    }

    @Override
    public void pause() {
        playbackService.pause();
    }
}
