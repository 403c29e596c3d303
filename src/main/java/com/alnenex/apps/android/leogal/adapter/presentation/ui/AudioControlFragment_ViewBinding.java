/*
 * Looks up each control in the fragment's layout by id and stores it in the fragment's
 * package-visible fields. unbind sets those fields back to null and clears the target. After that,
 * a second unbind throws instead of running again.
 */
package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnenex.apps.android.leogal.R;

public class AudioControlFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private AudioControlFragment target;

  public AudioControlFragment_ViewBinding(AudioControlFragment target, View source) {
    this.target = target;

    // The quoted text names the field in the error that is raised when the id is missing from the
    // layout or the view has a different type.
    target.enableMusicButton = Utils.findRequiredViewAsType(source, R.id.enable_music_button, "field 'enableMusicButton'", ImageButton.class);
    target.rewindButton = Utils.findRequiredViewAsType(source, R.id.rewind_button, "field 'rewindButton'", ImageButton.class);
    target.playPauseButton = Utils.findRequiredViewAsType(source, R.id.play_pause_button, "field 'playPauseButton'", ImageButton.class);
    target.skipPrevButton = Utils.findRequiredViewAsType(source, R.id.skip_prev_button, "field 'skipPrevButton'", ImageButton.class);
    target.skipNextButton = Utils.findRequiredViewAsType(source, R.id.skip_next_button, "field 'skipNextButton'", ImageButton.class);
    target.narrationIndexAndCount = Utils.findRequiredViewAsType(source, R.id.narration_index_and_count, "field 'narrationIndexAndCount'", TextView.class);
    target.progressLabel = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressLabel'", TextView.class);
    target.divider = Utils.findRequiredViewAsType(source, R.id.divider, "field 'divider'", TextView.class);
    target.durationLabel = Utils.findRequiredViewAsType(source, R.id.duration, "field 'durationLabel'", TextView.class);
    target.narrationSeekBar = Utils.findRequiredViewAsType(source, R.id.narration_seekbar, "field 'narrationSeekBar'", SeekBar.class);
  }

  @Override
  public void unbind() {
    AudioControlFragment target = this.target;
    // The binding copies the target and clears it before nulling the fields, so any later unbind
    // fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.enableMusicButton = null;
    target.rewindButton = null;
    target.playPauseButton = null;
    target.skipPrevButton = null;
    target.skipNextButton = null;
    target.narrationIndexAndCount = null;
    target.progressLabel = null;
    target.divider = null;
    target.durationLabel = null;
    target.narrationSeekBar = null;
  }
}
