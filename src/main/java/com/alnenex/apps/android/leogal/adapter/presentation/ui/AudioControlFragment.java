/*
 * Shows narration playback controls and passes user actions to a PlaybackPresenter that it creates
 * with itself as the PlaybackView. Button clicks call presenter methods. The presenter calls back
 * through showPosition, showNarration, setMusicEnabled and the availability setters to update the
 * widgets. Those callbacks also set the playing and musicEnabled flags, which decide what the next
 * tap on a toggle button does. ButterKnife binds the widgets in onCreateView and releases them in
 * onDestroyView. The presenter is started in onStart and stopped in onStop.
 */
package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alnenex.apps.android.leogal.R;
import com.alnenex.apps.android.leogal.presentation.PlaybackControls;
import com.alnenex.apps.android.leogal.presentation.PlaybackPresenter;
import com.alnenex.apps.android.leogal.presentation.PlaybackView;
import com.alnenex.apps.android.leogal.data.playback.NarrationState;
import com.alnenex.apps.android.leogal.data.playback.Size;

import java.util.Formatter;
import java.util.Locale;

public class AudioControlFragment extends Fragment implements PlaybackView {
  ImageButton enableMusicButton;
  ImageButton rewindButton;
  ImageButton playPauseButton;
  ImageButton skipPrevButton;
  ImageButton skipNextButton;
  TextView narrationIndexAndCount;

  TextView progressLabel;
  TextView divider;
  TextView durationLabel;
  SeekBar narrationSeekBar;

  private Unbinder unbinder;

  public PlaybackControls presenter;
  /**
   * Holds the index from the last showNarration call.
   */
  int narrationIndex;

  /**
   * While this is true, showPosition changes neither the seek bar nor the time labels.
   */
  boolean seeking;
  /**
   * Both are created in onCreateView, so formatTime only works after the view exists. The
   * Formatter writes into timeBuilder, so the two always go together.
   */
  private StringBuilder timeBuilder;
  private Formatter timeFormatter;

  /**
   * These flags pick which presenter call the toggle buttons make. Both start true until
   * showNarration or setMusicEnabled change them.
   */
  private boolean playing = true;
  private boolean musicEnabled = true;

  // Formats milliseconds as mm:ss, or h:mm:ss when at least an hour long.
  String formatTime(int ms) {
    // Integer division drops leftover milliseconds. For example, 3,725,000 ms gives 3725 s, which
    // is sec 5, min 2, hour 1, so the result is "1:02:05". 65,000 ms gives "01:05".
    int seconds = ms / 1000;
    int sec = seconds % 60;
    int min = (seconds / 60) % 60;
    int hour = seconds / 3600;
    // The Formatter appends to the shared builder, so without this reset each result would also
    // contain the text of earlier calls.
    timeBuilder.setLength(0);
    return hour > 0
        ? timeFormatter.format("%d:%02d:%02d", hour, min, sec).toString()
        : timeFormatter.format("%02d:%02d", min, sec).toString();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The unbinder nulls every bound widget field, so view callbacks that arrive after this point
    // would find null widgets.
    unbinder.unbind();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_audio_control, container, false /* attachToRoot */);
    unbinder = ButterKnife.bind(this, view);

    // A new presenter is made on each view creation. onStart and onStop use it, and the fragment
    // lifecycle runs onCreateView before onStart.
    presenter = new PlaybackPresenter(this);

    timeBuilder = new StringBuilder();
    // The default locale decides which digits and separators the formatted times use.
    timeFormatter = new Formatter(timeBuilder, Locale.getDefault());

    narrationSeekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
    // The flag comes from the last setMusicEnabled call: while music is on, a tap disables it, and
    // otherwise a tap enables it.
    enableMusicButton.setOnClickListener(v -> {
      if (musicEnabled)
        presenter.disableMusic();
      else
        presenter.enableMusic();
    });
    rewindButton.setOnClickListener(v -> {
        presenter.rewind();
    });
    playPauseButton.setOnClickListener(v -> {
      // While showNarration last reported playing, a tap pauses; otherwise it starts the
      // narration.
      if (playing)
        presenter.pause();
      else
        presenter.playNarration();
    });
    skipPrevButton.setOnClickListener(v -> presenter.previousNarration());
    skipNextButton.setOnClickListener(v -> presenter.nextNarration());
    return view;
  }

  @Override
  public void setMusicEnabled(Boolean enabled) {
    musicEnabled = enabled;
    // The icon shows the action a tap will take, so enabled music shows the disable icon.
    if (enabled)
        enableMusicButton.setImageResource(R.drawable.ic_music_disable); // disable music
    else
        enableMusicButton.setImageResource(R.drawable.ic_music_enable); // enable music
  }

  @Override
  public void setMusicAvailable(boolean available) {
    enableMusicButton.setEnabled(available);
  }

  @Override
  public void setNarrationAvailable(boolean enable, int index, int count) {
    rewindButton.setEnabled(enable);
    playPauseButton.setEnabled(enable);
    narrationIndexAndCount.setEnabled(enable);

    progressLabel.setEnabled(enable);
    divider.setEnabled(enable);
    durationLabel.setEnabled(enable);
    narrationSeekBar.setEnabled(enable);

    // The skip buttons also depend on the position. With index 0 of 3, previous is off and next is
    // on; with index 2 of 3, next is off.
    skipPrevButton.setEnabled(enable && index > 0);
    skipNextButton.setEnabled(enable && index+1<count);
  }
  @Override
  public void showPosition(Size size) {
    if (!seeking) {
      // Both are read as milliseconds. Max is set before progress so progress is not clamped to an
      // older, smaller max.
      narrationSeekBar.setMax(size.duration);
      narrationSeekBar.setProgress(size.position);
      progressLabel.setText(formatTime(size.position));
      durationLabel.setText(formatTime(size.duration));
    }
  }

  @Override
  public void showNarration(NarrationState narrationState) {
    narrationIndex = narrationState.index;

    if (narrationState.playing) {
      playing = true;
      playPauseButton.setImageResource(R.drawable.ic_pause);
    }
    else {
      playing = false;
      playPauseButton.setImageResource(R.drawable.ic_play);
    }
    // For index 0 with count 1, both skip buttons turn off.
    skipPrevButton.setEnabled(narrationState.index>0);
    skipNextButton.setEnabled(narrationState.index+1<narrationState.count);

    // With no narrations, index + 1 would give "1 / 0", so the label shows "0 / 0" instead.
    if (narrationState.count == 0) {
      narrationIndexAndCount.setText("0" + " / " + "0");
    } else {
      narrationIndexAndCount.setText((narrationState.index + 1) + " / " + narrationState.count);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // Ties the presenter's work to the fragment being visible; onStop calls presenter.stop to end
    // it.
    presenter.start();
  }

  @Override
  public void onStop() {
    super.onStop();
    presenter.stop();
  }

}
