/*
 * Drives a fragment's seek bar: user drags update the time label live, the seeking flag is held
 * during the drag, and the seek goes to the presenter only when the finger lifts.
 */
package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final AudioControlFragment fragment;
    private int startNarrationIndex;

    SeekBarListener(AudioControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            fragment.progressLabel.setText(fragment.formatTime(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        fragment.seeking = true;
        // Captured at touch start so the seek on release targets the narration playing when the
        // drag began, even if narrationIndex changes meanwhile.
        startNarrationIndex = fragment.narrationIndex;
    }

    @Override public void onStopTrackingTouch(SeekBar seekBar) {
        fragment.seeking = false;
        fragment.presenter.seekTo(startNarrationIndex, seekBar.getProgress());
    }
}
