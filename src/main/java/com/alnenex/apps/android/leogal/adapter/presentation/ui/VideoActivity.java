/*
 * Plays one video from a path passed in the intent, with media controls and a close button, and
 * finishes when playback ends or close is clicked. Each time it becomes visible, it tells a
 * PlaybackController to stop its playback before starting the video. The position is saved and
 * restored across recreation.
 */
package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import butterknife.ButterKnife;

import com.alnenex.apps.android.leogal.R;
import com.alnenex.apps.android.leogal.adapter.service.TourServiceClient;
import com.alnenex.apps.android.leogal.data.PlaybackController;

public class VideoActivity extends AppCompatActivity {

    private MediaController mediaController;
    /**
     * Intent extra key, prefixed with the class name. Its string value goes straight to
     * setVideoPath, so callers must put the path or URL under this key.
     */
    public static final String EXTRA_VIDEO_URL = VideoActivity.class.getName() + ".VIDEO_URL";
    private PlaybackController playbackController = new TourServiceClient();

    VideoView videoView;

    @Override protected void attachBaseContext(Context newBase) {
        // Wrapping here makes this activity take AUDIO_SERVICE from the application context.
        super.attachBaseContext(AudioContextWrapper.wrap(newBase));
    }

    public void close() {
        finish();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        ButterKnife.bind(this);

        videoView.setVideoPath(getIntent().getStringExtra(EXTRA_VIDEO_URL));

        // The field starts null in each new instance, so one controller is made per activity.
        if (mediaController == null) {
            mediaController = new MediaController(this);
        }

        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // Leaves the screen once the video reaches its end.
        videoView.setOnCompletionListener(player -> finish());
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        videoView.stopPlayback();
    }

    @Override public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the position, in milliseconds, saved under "Location". This callback runs after
        // onStart, so playback has already begun and jumps to the saved point.
        videoView.seekTo(savedInstanceState.getInt("Location"));
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("Location", videoView.getCurrentPosition());
    }

    @Override protected void onStart() {
        super.onStart();
        // The other playback is stopped before the video starts.
        playbackController.stopPlayback();
        videoView.start();
    }

    @Override protected void onStop() {
        super.onStop();
        videoView.pause();
    }
}
