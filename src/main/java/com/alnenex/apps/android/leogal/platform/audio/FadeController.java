/*
 * Fades the music volume up and back down in timed steps, then resumes narration. start queues
 * step 0 with FadeHandler, which walks the paired volumes and durations arrays by message arg1;
 * cancel sets the shared flag and drops queued steps.
 */
package com.alnenex.apps.android.leogal.platform.audio;

import android.os.Handler;
import android.os.Message;

import com.alnenex.apps.android.leogal.data.playback.PlayerController;
import com.alnenex.apps.android.leogal.data.playback.PlayerEngine;

public class FadeController {
    /**
     * Delay after each step's volume is set; steps 0 to 10 use it, which adds up to 7000 ms.
     */
    static final long[] durations = {
            500L,
            500L,
            500L,
            500L,
            500L,
            2000L,
            500L,
            500L,
            500L,
            500L,
            500L,
            500L
    };
    /**
     * Peaks at 1.0 on step 5, which is held for 2000 ms, and ends at 0.1.
     */
    static final float[] volumes = {
            0.25F,
            0.4F,
            0.55F,
            0.7F,
            0.85F,
            1.0F,
            0.85F,
            0.7F,
            0.55F,
            0.4F,
            0.25F,
            0.1F
    };

    boolean cancelled = false;
    Handler handler = new FadeHandler(this);
    final PlayerController musicPlayer;
    final PlayerEngine narrationPlayer;

    public FadeController(PlayerController musicPlayer, PlayerEngine narrationPlayer) {
        this.musicPlayer = musicPlayer;
        this.narrationPlayer = narrationPlayer;
    }

    public final void cancel() {
        this.cancelled = true;
        this.handler.removeMessages(1);
    }

    public final void start() {
        this.cancelled = false;

        Message msg = this.handler.obtainMessage(1);
        msg.arg1 = 0;
        this.handler.sendMessage(msg);
    }
}
