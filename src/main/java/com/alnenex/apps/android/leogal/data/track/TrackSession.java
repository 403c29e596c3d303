/*
 * Drives a tour's guidance through idle, loaded and playing session states, reacting both to
 * located spots and to commands from callers. The constructor takes the tour's start spot and
 * starts it, subscribes to the located-spot subject on the given looper, and begins idle. Each
 * command and each located spot goes to the current state, whose return value becomes the new
 * state. The states share the current track, the target spot and the last requested spot. They
 * drive the renderer and loader and report outcomes as PlayerEvent codes on the TourState event
 * subject. destroy ends the session: it drops the subscription, stops, and destroys the loader and
 * view.
 */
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
    private final Tour tour;
    private final TrackRenderer view;
    private final TrackLoader loader;
    /**
     * Located-spot emissions are delivered on this looper, so onTrackLocated and each state's
     * request run on its thread.
     */
    private final Looper looper;

    private final SessionState idleState = new IdleSession();
    private final SessionState loadedState = new PausedSession();
    private final SessionState playingState = new PlayingSession();

    private SessionState state;
    /**
     * The spot opened last; it is started whenever it is assigned through the constructor or open.
     */
    private Spot track;
    /**
     * Null means there is no target; requests, open and nextTarget choose their events by checking
     * this.
     */
    private Spot targetTrack = null;
    /**
     * Set only by the loaded state's request; it marks repeated requests and decides whether open
     * publishes event 4.
     */
    private Spot lastTrack;
    /**
     * Holds the located-spot subscription so it can be released in destroy.
     */
    private io.reactivex.disposables.CompositeDisposable subscription = new io.reactivex.disposables.CompositeDisposable();

    public TrackSession(Tour tour, TrackRenderer view, TrackLoader loader, Looper looper) {
        this.tour = tour;
        this.view = view;
        this.loader = loader;
        this.looper = looper;

        // start() is called on the start spot, so the tour must return a non-null one here.
        track = tour.getStartSpot();
        track.start();
        subscribeTrack();

        setState(idleState);
    }

    private void setState(SessionState state) {
        // The guard only skips reassigning the same object; behavior is the same either way.
        if (this.state != state) {
            this.state = state;
        }
    }

    private void onTrackLocated(Spot track) {
        setState(state.request(track));
    }

    /**
     * Each emission of the located-spot subject reaches onTrackLocated and then request on the
     * current state.
     */
    private void subscribeTrack() {
        subscription.add(TourState.getInstance().getLocatedSpotSubject()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.from(looper))
                .subscribe(this::onTrackLocated));
    }

    private void disposeSubscription() {
        // clear disposes the held subscription but leaves the composite reusable.
        subscription.clear();
    }

    private void stopTrack() {
        // Only the loaded state reacts, by stopping the view and going idle; event 6 below is
        // published whatever the state.
        setState(state.stop());
        TourState.getInstance().getEventSubject().onNext(new PlayerEvent(6, null));
    }

    public void destroy() {
        // The subscription is dropped first, so no located spot reaches request during teardown.
        disposeSubscription();
        stopTrack();
        loader.destroy();
        view.destroy();
    }

    public void deactivate() {
        setState(state.deactivate());
    }

    public void setTarget(Spot track) {
        setState(state.setTarget(track));
    }

    public void activate() {
        setState(state.activate());
    }

    public void open(Spot track) {
        setState(state.open(track));
    }

    public Spot getTrack() {
        return track;
    }

    /**
     * Takes the new start spot but does not call start() on it, unlike the constructor and open.
     */
    public void reloadTrack() {
        // Spots are reset before the start spot is read, so the returned spot reflects the reset.
        tour.resetSpots();
        track = tour.getStartSpot();
    }

    public void nextTarget() {
        setState(state.nextTarget());
    }

    public void startTracking() {
        setState(state.startTracking());
    }

    /**
     * Every method returns the next session state; returning its own instance keeps the state.
     */
    private interface SessionState {
        SessionState activate();
        SessionState setTarget(Spot track);
        SessionState deactivate();
        SessionState request(Spot track);
        SessionState startTracking();
        SessionState open(Spot track);
        SessionState stop();
        SessionState nextTarget();
    }

    /**
     * Idle ignores requests. startTracking renders targetTrack, which may be null, and moves to
     * loadedState.
     */
    private class IdleSession implements SessionState {
        @Override
        public SessionState activate() {
            // Only activates the loader; unlike the loaded state, no route is sent because nothing
            // is being tracked yet.
            loader.activate();
            return idleState;
        }

        @Override
        public SessionState setTarget(Spot track) {
            // The target is stored and announced with event 1, but nothing is rendered until
            // startTracking.
            targetTrack = track;
            TourState.getInstance().getEventSubject().onNext(new PlayerEvent(1, track));
            return idleState;
        }

        @Override
        public SessionState deactivate() {
            loader.deactivate();
            return idleState;
        }

        @Override
        public SessionState request(Spot track) {
            return idleState;
        }

        @Override
        public SessionState startTracking() {
            view.onRouteChanged(targetTrack);
            // Event 5 reports that startTracking found no target spot.
            if (targetTrack == null) {
                TourState.getInstance().getEventSubject().onNext(new PlayerEvent(5, null));
            }
            // Loaded is entered even without a target; located spots then produce event 3.
            return loadedState;
        }

        @Override
        public SessionState open(Spot track) {
            // Opening while idle only swaps in the new track and starts it; no event is published.
            TrackSession.this.track = track;
            TrackSession.this.track.start();
            return idleState;
        }

        @Override
        public SessionState stop() {
            return idleState;
        }

        /**
         * In an unordered tour, nextTarget clears targetTrack without publishing anything.
         */
        @Override
        public SessionState nextTarget() {
            if (tour.isOrdered()) {
                // getNextSpot may return null at the end of the tour; event 1 is published only
                // for a non-null spot. With target A and next B, the target becomes B and event 1
                // carries B.
                targetTrack = tour.getNextSpot(targetTrack);
                if (targetTrack != null) {
                    TourState.getInstance().getEventSubject().onNext(new PlayerEvent(1, targetTrack));
                }
            } else {
                targetTrack = null;
            }
            return idleState;
        }
    }

    /**
     * Installed as loadedState: tracking runs and waits for the target to be located, with the
     * loader receiving route updates.
     */
    private class PausedSession implements SessionState {
        @Override
        public SessionState activate() {
            loader.activate();
            if (targetTrack != null) {
                loader.onRouteUpdate(targetTrack);
            }
            return loadedState;
        }

        @Override
        public SessionState setTarget(Spot track) {
            targetTrack = track;
            TourState.getInstance().getEventSubject().onNext(new PlayerEvent(1, track));
            // The event is published before the view and loader get the new route.
            view.onRouteChanged(targetTrack);
            loader.onRouteUpdate(targetTrack);
            return loadedState;
        }

        @Override
        public SessionState deactivate() {
            loader.deactivate();
            return loadedState;
        }

        /**
         * With no target spot, a request is published as event 3. retry is true only when the
         * track equals the previous request. A request for the target spot publishes event 2,
         * stops the view and loader, and enters playingState. Any other track is ignored.
         */
        @Override
        public SessionState request(Spot track) {
            if (targetTrack == null) {
                // Example with no target: request(A) sets lastTrack to A and publishes event 3
                // with retry false. request(A) again publishes retry true. request(B) sets
                // lastTrack to B with retry false.
                if (track.equals(lastTrack)) {
                    TourState.getInstance().getEventSubject().onNext(new PlayerEvent(3, track, true));
                } else {
                    lastTrack = track;
                    TourState.getInstance().getEventSubject().onNext(new PlayerEvent(3, track, false));
                }
                return loadedState;
            } else if (targetTrack.equals(track)) {
                lastTrack = track;
                TourState.getInstance().getEventSubject().onNext(new PlayerEvent(2, track));
                // View and loader stop once the target is reached; the playing state then ignores
                // further requests.
                view.stop();
                loader.stop();
                return playingState;
            }
            return loadedState;
        }

        @Override
        public SessionState startTracking() {
            return loadedState;
        }

        @Override
        public SessionState open(Spot track) {
            TrackSession.this.track = track;
            TrackSession.this.track.start();
            // Event 4 fires only for the last requested track while there is no target spot.
            if (track.equals(lastTrack) && targetTrack == null) {
                TourState.getInstance().getEventSubject().onNext(new PlayerEvent(4, track));
            }
            return loadedState;
        }

        @Override
        public SessionState stop() {
            // The only state where stop does work: the view stops and the session goes idle, while
            // the loader is left as is.
            view.stop();
            return idleState;
        }

        @Override
        public SessionState nextTarget() {
            // Unlike the playing state, reaching the end of an ordered tour here publishes no
            // event 5 and does not stop the loader.
            if (tour.isOrdered()) {
                targetTrack = tour.getNextSpot(targetTrack);
                if (targetTrack != null) {
                    TourState.getInstance().getEventSubject().onNext(new PlayerEvent(1, targetTrack));
                    loader.onRouteUpdate(targetTrack);
                }
            } else {
                targetTrack = null;
                TourState.getInstance().getEventSubject().onNext(new PlayerEvent(5, null));
                loader.stop();
            }
            // The view always gets the new target, including null, after every branch.
            view.onRouteChanged(targetTrack);
            return loadedState;
        }
    }

    /**
     * Entered when the target is reached. It ignores requests, startTracking and stop. setTarget,
     * opening the target spot and nextTarget return to loadedState.
     */
    private class PlayingSession implements SessionState {
        @Override
        public SessionState activate() {
            loader.activate();
            return playingState;
        }

        @Override
        public SessionState setTarget(Spot track) {
            targetTrack = track;
            TourState.getInstance().getEventSubject().onNext(new PlayerEvent(1, targetTrack));
            // Here the loader is updated before the view, the reverse of the loaded state's
            // setTarget.
            loader.onRouteUpdate(targetTrack);
            view.onRouteChanged(targetTrack);
            return loadedState;
        }

        @Override
        public SessionState deactivate() {
            loader.deactivate();
            return playingState;
        }

        @Override
        public SessionState request(Spot track) {
            return playingState;
        }

        @Override
        public SessionState startTracking() {
            return playingState;
        }

        /**
         * When the opened track is the target one, an ordered tour advances. Event 1 and loader.onRouteUpdate
         * then run even if the next spot is null. An unordered tour clears targetTrack and
         * publishes event 5. Both paths return to loadedState.
         */
        @Override
        public SessionState open(Spot track) {
            TrackSession.this.track = track;
            TrackSession.this.track.start();
            // Example: in an ordered tour with target B, open(B) makes the next spot C the target,
            // publishes event 1 with C, routes the loader and view to C, and returns to
            // loadedState.
            if (track.equals(targetTrack)) {
                if (tour.isOrdered()) {
                    targetTrack = tour.getNextSpot(targetTrack);
                    TourState.getInstance().getEventSubject().onNext(new PlayerEvent(1, targetTrack));
                    loader.onRouteUpdate(targetTrack);
                } else {
                    targetTrack = null;
                    TourState.getInstance().getEventSubject().onNext(new PlayerEvent(5, null));
                    loader.stop();
                }
                view.onRouteChanged(targetTrack);
                return loadedState;
            }
            // Opening any other spot only changes the current track; the target and the state
            // stay.
            return playingState;
        }

        @Override
        public SessionState stop() {
            return playingState;
        }

        /**
         * A null next spot in an ordered tour is handled like an unordered tour: event 5, then
         * loader.stop. nextTarget always ends in loadedState.
         */
        @Override
        public SessionState nextTarget() {
            if (tour.isOrdered()) {
                targetTrack = tour.getNextSpot(targetTrack);
                if (targetTrack != null) {
                    TourState.getInstance().getEventSubject().onNext(new PlayerEvent(1, targetTrack));
                    loader.onRouteUpdate(targetTrack);
                } else {
                    TourState.getInstance().getEventSubject().onNext(new PlayerEvent(5, null));
                    loader.stop();
                }
            } else {
                targetTrack = null;
                TourState.getInstance().getEventSubject().onNext(new PlayerEvent(5, null));
                loader.stop();
            }
            // The view gets the new target, possibly null, on every path.
            view.onRouteChanged(targetTrack);
            return loadedState;
        }
    }
}
