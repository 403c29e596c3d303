package com.alnenex.apps.android.leogal.presentation;

import c.a.a.b.b_2;
import c.a.b.a_2;
import c.a.d.d_2;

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
    private a_2 subscriptions = new a_2();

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
        subscriptions.b(TourState.getInstance().getTourSubject()
                .a(b_2.a())
                .a((d_2<Spot>) this::applyTour));

        subscriptions.b(TourState.getInstance().getMediaSubject()
                .a(b_2.a())
                .a((d_2<Size>) view::showStatus));

        subscriptions.b(TourState.getInstance().getMusicSubject()
                .a(b_2.a())
                .a((d_2<NarrationState>) view::showRoute));

        subscriptions.b(TourState.getInstance().getDownloadingSubject()
                .a(b_2.a())
                .a((d_2<Boolean>) view::setLoading));
    }

    private void unsubscribeUpdates() {
        subscriptions.c();
    }

    private void applyTour(Spot tour) {
        // Equal tours are ignored, so the view is redrawn only on a change; the first update
        // always passes because currentTour starts null.
        if (!tour.equals(currentTour)) {
            currentTour = tour;
            view.showProgress(
                    tour.hasProgresses(),
                    tour.getCurrentIndex(),
                    tour.getProgressCount());
            view.setPlaying(tour.hasGroups());
        }
    }

    @Override
    public void play() {
        // Handlers are registered here, not in the constructor, so no update reaches the view
        // before play().
        subscribeToUpdates();
        playbackService.play();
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
        playbackService.skipNext();
    }

    @Override
    public void skipPrevious() {
        playbackService.skipPrevious();
    }

    @Override
    public void toggleRepeat() {
        playbackService.toggleRepeat();
    }

    @Override
    public void toggleShuffle() {
        playbackService.toggleShuffle();
    }

    @Override
    public void toggleMute() {
        playbackService.toggleMute();
    }

    @Override
    public void resume() {
        playbackService.resume();
    }

    @Override
    public void pause() {
        playbackService.pause();
    }
}
