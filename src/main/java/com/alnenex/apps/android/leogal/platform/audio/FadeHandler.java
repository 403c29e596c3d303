/*
 * Handles one fade step per message: applies volumes[arg1] to the music player, then either queues
 * the next step after durations[arg1] or, on the last step, resumes narration.
 */
package com.alnenex.apps.android.leogal.platform.audio;

import android.os.Handler;
import android.os.Message;

class FadeHandler extends Handler {
    final FadeController controller;

    FadeHandler(FadeController controller) {
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        if (this.controller.cancelled) {
            return;
        }

        int step = msg.arg1;
        // Steps 0 to 10 reschedule themselves; step 11 sets 0.1 and ends the chain.
        if (step < FadeController.durations.length - 1) {
            this.controller.musicPlayer.setVolume(FadeController.volumes[step]);
            Message nextMsg = this.controller.handler.obtainMessage(1);
            nextMsg.arg1 = step + 1;
            sendMessageDelayed(nextMsg, FadeController.durations[step]);
        } else {
            this.controller.musicPlayer.setVolume(FadeController.volumes[step]);
            this.controller.narrationPlayer.resume();
        }
    }
}
