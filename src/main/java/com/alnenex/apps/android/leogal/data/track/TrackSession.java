package com.alnenex.apps.android.leogal.data.track;

import android.os.Looper;

import com.alnenex.apps.android.leogal.data.PlayerEvent;
import com.alnenex.apps.android.leogal.data.TourState;
import com.alnenex.apps.android.leogal.tour.Spot;
import com.alnenex.apps.android.leogal.tour.Tour;

/**
 * Session with three states: idleState, loadedState (a PausedSession) and playingState. Results
 * are published as PlayerEvent instances on the TourState event subject.
 */
public class TrackSession {
    private final Tour player;
    private final TrackRenderer view;
    private final TrackLoader loader;
    private final Looper looper;

    private final SessionState idleState = new IdleSession();
    private final SessionState loadedState = new PausedSession();
    private final SessionState playingState = new PlayingSession();

    private SessionState state;
    private Spot track;
    private Spot currentTrack = null;
    private Spot lastTrack;
    private io.reactivex.disposables.CompositeDisposable subscription = new io.reactivex.disposables.CompositeDisposable();

    /**
     * The tour's start spot is started before subscribing, and the state is set only afterwards.
     * start() is called directly on whatever getStartSpot returns.
     */
    public TrackSession(Tour player, TrackRenderer view, TrackLoader loader, Looper looper) {
        this.player = player;
        this.view = view;
        this.loader = loader;
        this.looper = looper;

        track = player.getStartSpot();
        track.start();
        subscribeTrack();

        setState(idleState);
    }

    private void setState(SessionState state) {
        if (this.state != state) {
            this.state = state;
        }
    }

    private void onTrackLoaded(Spot track) {
        setState(state.request(track));
    }

    /**
     * Each emission of the located-spot subject reaches onTrackLoaded and then request on the
     * current state.
     */
    private void subscribeTrack() {
        subscription.add(TourState.getInstance().getLocatedSpotSubject()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.from(looper))
                .subscribe(this::onTrackLoaded));
    }

    private void disposeSubscription() {
        subscription.clear();
    }

    /**
     * Event 6 is always published, even when the current state ignores stop.
     */
    private void stopTrack() {
        setState(state.stop());
        TourState.getInstance().getEventSubject().onNext(new PlayerEvent(6, null));
    }

    /**
     * The subscription is disposed first, so no request arrives while the loader and view are torn
     * down.
     */
    public void destroy() {
        disposeSubscription();
        stopTrack();
        loader.destroy();
        view.destroy();
    }

    public void cancel() {
        setState(state.cancel());
    }

    public void load(Spot track) {
        setState(state.load(track));
    }

    public void suspend() {
        setState(state.suspend());
    }

    public void ready(Spot track) {
        setState(state.ready(track));
    }

    public Spot getTrack() {
        return track;
    }

    /**
     * Takes the new start spot but does not call start() on it, unlike the constructor and ready.
     */
    public void reloadTrack() {
        player.resetSpots();
        track = player.getStartSpot();
    }

    public void refresh() {
        setState(state.refresh());
    }

    public void complete() {
        setState(state.complete());
    }

    private interface SessionState {
        SessionState suspend();
        SessionState load(Spot track);
        SessionState cancel();
        SessionState request(Spot track);
        SessionState complete();
        SessionState ready(Spot track);
        SessionState stop();
        SessionState refresh();
    }

    /**
     * Idle ignores requests. complete renders currentTrack, which may be null, and moves to
     * loadedState.
     */
    private class IdleSession implements SessionState {
        @Override
        public SessionState suspend() {
            loader.activate();
            return idleState;
        }

        @Override
        public SessionState load(Spot track) {
            currentTrack = track;
            TourState.getInstance().getEventSubject().onNext(new PlayerEvent(1, track));
            return idleState;
        }

        @Override
        public SessionState cancel() {
            loader.deactivate();
            return idleState;
        }

        @Override
        public SessionState request(Spot track) {
            return idleState;
        }

        @Override
        public SessionState complete() {
            view.onRouteChanged(currentTrack);
            // Event 5 reports that complete found no current spot.
            if (currentTrack == null) {
                TourState.getInstance().getEventSubject().onNext(new PlayerEvent(5, null));
            }
            return loadedState;
        }

        @Override
        public SessionState ready(Spot track) {
            TrackSession.this.track = track;
            TrackSession.this.track.start();
            return idleState;
        }

        @Override
        public SessionState stop() {
            return idleState;
        }

        /**
         * In an unordered tour, refresh clears currentTrack without publishing anything.
         */
        @Override
        public SessionState refresh() {
            if (player.isOrdered()) {
                currentTrack = player.getNextSpot(currentTrack);
                if (currentTrack != null) {
                    TourState.getInstance().getEventSubject().onNext(new PlayerEvent(1, currentTrack));
                }
            } else {
                currentTrack = null;
            }
            return idleState;
        }
    }

    private class PausedSession implements SessionState {
        @Override
        public SessionState suspend() {
            loader.activate();
            if (currentTrack != null) {
                loader.onRouteUpdate(currentTrack);
            }
            return loadedState;
        }

        @Override
        public SessionState load(Spot track) {
            currentTrack = track;
            TourState.getInstance().getEventSubject().onNext(new PlayerEvent(1, track));
            view.onRouteChanged(currentTrack);
            loader.onRouteUpdate(currentTrack);
            return loadedState;
        }

        @Override
        public SessionState cancel() {
            loader.deactivate();
            return loadedState;
        }

        /**
         * With no current spot, a request is published as event 3. retry is true only when the
         * track equals the previous request. A request for the current spot publishes event 2,
         * stops the view and loader, and enters playingState. Any other track is ignored.
         */
        @Override
        public SessionState request(Spot track) {
            if (currentTrack == null) {
                if (track.equals(lastTrack)) {
                    TourState.getInstance().getEventSubject().onNext(new PlayerEvent(3, track, true));
                } else {
                    lastTrack = track;
                    TourState.getInstance().getEventSubject().onNext(new PlayerEvent(3, track, false));
                }
                return loadedState;
            } else if (currentTrack.equals(track)) {
                lastTrack = track;
                TourState.getInstance().getEventSubject().onNext(new PlayerEvent(2, track));
                view.stop();
                loader.stop();
                return playingState;
            }
            return loadedState;
        }

        @Override
        public SessionState complete() {
            return loadedState;
        }

        @Override
        public SessionState ready(Spot track) {
            TrackSession.this.track = track;
            TrackSession.this.track.start();
            // Event 4 fires only for the last requested track while no spot is current.
            if (track.equals(lastTrack) && currentTrack == null) {
                TourState.getInstance().getEventSubject().onNext(new PlayerEvent(4, track));
            }
            return loadedState;
        }

        @Override
        public SessionState stop() {
            view.stop();
            return idleState;
        }

        /**
         * Event 1 and a load happen only for a non-null next spot. The view is rendered in every
         * case, possibly with null.
         */
        @Override
        public SessionState refresh() {
            if (player.isOrdered()) {
                currentTrack = player.getNextSpot(currentTrack);
                if (currentTrack != null) {
                    TourState.getInstance().getEventSubject().onNext(new PlayerEvent(1, currentTrack));
                    loader.onRouteUpdate(currentTrack);
                }
            } else {
                currentTrack = null;
                TourState.getInstance().getEventSubject().onNext(new PlayerEvent(5, null));
                loader.stop();
            }
            view.onRouteChanged(currentTrack);
            return loadedState;
        }
    }

    private class PlayingSession implements SessionState {
        @Override
        public SessionState suspend() {
            loader.activate();
            return playingState;
        }

        @Override
        public SessionState load(Spot track) {
            currentTrack = track;
            TourState.getInstance().getEventSubject().onNext(new PlayerEvent(1, currentTrack));
            loader.onRouteUpdate(currentTrack);
            view.onRouteChanged(currentTrack);
            return loadedState;
        }

        @Override
        public SessionState cancel() {
            loader.deactivate();
            return playingState;
        }

        @Override
        public SessionState request(Spot track) {
            return playingState;
        }

        @Override
        public SessionState complete() {
            return playingState;
        }

        /**
         * When the ready track is the current one, an ordered tour advances. Event 1 and loader.onRouteUpdate
         * then run even if the next spot is null. An unordered tour clears currentTrack and
         * publishes event 5. Both paths return to loadedState.
         */
        @Override
        public SessionState ready(Spot track) {
            TrackSession.this.track = track;
            TrackSession.this.track.start();
            if (track.equals(currentTrack)) {
                if (player.isOrdered()) {
                    currentTrack = player.getNextSpot(currentTrack);
                    TourState.getInstance().getEventSubject().onNext(new PlayerEvent(1, currentTrack));
                    loader.onRouteUpdate(currentTrack);
                } else {
                    currentTrack = null;
                    TourState.getInstance().getEventSubject().onNext(new PlayerEvent(5, null));
                    loader.stop();
                }
                view.onRouteChanged(currentTrack);
                return loadedState;
            }
            return playingState;
        }

        @Override
        public SessionState stop() {
            return playingState;
        }

        /**
         * A null next spot in an ordered tour is handled like an unordered tour: event 5, then
         * loader.stop. Refresh always ends in loadedState.
         */
        @Override
        public SessionState refresh() {
            if (player.isOrdered()) {
                currentTrack = player.getNextSpot(currentTrack);
                if (currentTrack != null) {
                    TourState.getInstance().getEventSubject().onNext(new PlayerEvent(1, currentTrack));
                    loader.onRouteUpdate(currentTrack);
                } else {
                    TourState.getInstance().getEventSubject().onNext(new PlayerEvent(5, null));
                    loader.stop();
                }
            } else {
                currentTrack = null;
                TourState.getInstance().getEventSubject().onNext(new PlayerEvent(5, null));
                loader.stop();
            }
            view.onRouteChanged(currentTrack);
            return loadedState;
        }
    }
}
