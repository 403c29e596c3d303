/*
 * Routes playback commands through a three-state machine (playing, paused and stopped) whose
 * states choose the PlaybackControl calls to make and the state that follows. Each command goes to
 * the current state's method, and the returned state becomes current. The inner states share the
 * engine and the current track. The machine starts in the playing state, so the first setTrack
 * loads and plays. Seeking and skipping bypass the states entirely.
 */
package com.alnenex.apps.android.leogal.data.playback;

import com.alnenex.apps.android.leogal.tour.Spot;

public class PlaybackStateMachine {
    /**
     * Each state is created once and reused, so a transition only swaps references.
     */
    private final State playingState = new PlayingState();
    private final State pausedState = new PausedState();
    private final State stoppedState = new StoppedState();
    private final PlaybackControl engine;

    private State state;
    /**
     * Null until the first setTrack; only ever compared with equals there.
     */
    private Spot track;

    public PlaybackStateMachine(PlaybackControl engine) {
        this.engine = engine;
        setState(playingState);
    }

    private void setState(State state) {
        this.state = state;
    }

    public void destroy() {
        engine.destroy();
    }

    /**
     * Goes straight to the engine, with no state change.
     */
    public void seekTo(int narrationIndex, int position) {
        engine.seekTo(narrationIndex, position);
    }

    public void setTrack(Spot track) {
        // equals is called on the argument, so it must not be null; an equal track is ignored, so
        // the state's load does not run again for the same spot.
        if(!track.equals(this.track)) {
            this.track = track;
            setState(state.load());
        }
    }

    public void stop() {
        // In the playing state this pauses the engine and moves to stopped; in paused it does
        // nothing and stays paused.
        setState(state.stop());
    }

    public void enableMusic() {
        setState(state.enableMusic());
    }

    public void start() {
        // The only way out of stopped into playing; in the playing and paused states it only
        // republishes state.
        setState(state.start());
    }

    public void disableMusic() {
        setState(state.disableMusic());
    }

    public void pause() {
        // Ignored in the stopped state, which stays stopped.
        setState(state.pause());
    }

    public void play() {
        // Ignored when stopped: stop() from playing pauses the engine and moves to stopped, play()
        // then stays stopped, and start() calls engine.play and returns to playing.
        setState(state.play());
    }

    public void reset() {
        // Playing calls engine.resume and stays playing; paused and stopped call engine.reset and
        // keep their state.
        setState(state.reset());
    }

    /**
     * skipNext, skipPrevious and seekBack go straight to the engine and never change the state.
     */
    public void skipNext() {
        engine.skipNext();
    }

    public void skipPrevious() {
        engine.skipPrevious();
    }

    public void seekBack() {
        engine.seekBack();
    }

    /**
     * Every method returns the next state; returning its own instance means no transition.
     */
    private interface State {
        State load();
        State play();
        State stop();
        State start();
        State enableMusic();
        State disableMusic();
        State pause();
        State reset();
    }

    /**
     * stop and pause both call engine.pause here but lead to different states: stopped and paused.
     */
    private class PlayingState implements State {

        @Override
        public State load() {
            engine.loadAndPlay(track);
            return playingState;
        }

        @Override
        public State play() {
            engine.play();
            return playingState;
        }

        @Override
        public State stop() {
            engine.pause();
            return stoppedState;
        }

        @Override
        public State start() {
            // Republishes the narration state, position and music state, yet stays in playingState.
            engine.notifyState();
            engine.reportPosition();
            engine.publishMusicState();
            return playingState;
        }

        @Override
        public State enableMusic() {
            engine.resumeMusic();
            return playingState;
        }

        @Override
        public State disableMusic() {
            engine.pauseMusic();
            return playingState;
        }

        @Override
        public State pause() {
            engine.pause();
            return pausedState;
        }

        @Override
        public State reset() {
            engine.resume();
            return playingState;
        }
    }

    /**
     * stop is ignored, so paused never reaches stopped directly. Music toggles here call
     * enableMusic and disableMusic, while the playing state calls resumeMusic and pauseMusic.
     */
    private class PausedState implements State {
        @Override
        public State load() {
            engine.load(track);
            return pausedState;
        }

        @Override
        public State play() {
            engine.play();
            return playingState;
        }

        @Override
        public State stop() {
            return pausedState;
        }

        @Override
        public State start() {
            // Same republishing as in playingState, keeping the paused state.
            engine.notifyState();
            engine.reportPosition();
            engine.publishMusicState();
            return pausedState;
        }

        @Override
        public State enableMusic() {
            engine.enableMusic();
            return pausedState;
        }

        @Override
        public State disableMusic() {
            engine.disableMusic();
            return pausedState;
        }

        @Override
        public State pause() {
            engine.pause();
            return pausedState;
        }

        @Override
        public State reset() {
            engine.reset();
            return pausedState;
        }
    }

    /**
     * play and pause are ignored here; only start resumes playback.
     */
    private class StoppedState implements State {
        @Override
        public State load() {
            engine.load(track);
            return stoppedState;
        }

        @Override
        public State play() {
            return stoppedState;
        }

        @Override
        public State stop() {
            engine.pause();
            return stoppedState;
        }

        @Override
        public State start() {
            engine.play();
            return playingState;
        }

        @Override
        public State enableMusic() {
            engine.enableMusic();
            return stoppedState;
        }

        @Override
        public State disableMusic() {
            engine.disableMusic();
            return stoppedState;
        }

        @Override
        public State pause() {
            return stoppedState;
        }

        @Override
        public State reset() {
            engine.reset();
            return stoppedState;
        }
    }
}
