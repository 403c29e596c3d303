/*
 * Starts and stops ProgressHandler's once-a-second position reports, sharing the stopped flag and
 * message code 1 with it.
 */
package com.alnenex.apps.android.leogal.platform.audio;

import android.os.Handler;
import android.os.Message;

import com.alnenex.apps.android.leogal.data.playback.PlayerEngine;

public class ProgressTimer {
    boolean stopped = false;
    Handler handler = new ProgressHandler(this);
    final PlayerEngine player;

    public ProgressTimer(PlayerEngine player) {
        this.player = player;
    }

    public final void stop() {
        this.stopped = true;
        this.handler.removeMessages(1);
    }

    public final void start() {
        // Dropping queued ticks first keeps repeated starts from running two report loops at once.
        this.handler.removeMessages(1);
        this.stopped = false;
        Message msg = this.handler.obtainMessage(1);
        msg.arg1 = 0;
        this.handler.sendMessage(msg);
    }
}
