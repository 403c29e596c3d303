/*
 * Publishes the player position about once a second: each message calls reportPosition and queues
 * the next one, until the timer's stopped flag ends the loop.
 */
package com.alnenex.apps.android.leogal.platform.audio;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {
    final ProgressTimer timer;

    ProgressHandler(ProgressTimer timer) {
        this.timer = timer;
    }

    @Override
    public void handleMessage(Message msg) {
        if (this.timer.stopped) {
            return;
        }

        this.timer.player.reportPosition();

        sendMessageDelayed(this.timer.handler.obtainMessage(1), 1000);
    }
}
