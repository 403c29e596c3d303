package com.alnenex.apps.android.leogal.adapter.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.RequestBuilder;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Observable;

import com.alnenex.apps.android.leogal.CopernicusApplication;
import com.alnenex.apps.android.leogal.R;
import com.alnenex.apps.android.leogal.adapter.presentation.ui.SpotActivity;
import com.alnenex.apps.android.leogal.data.PlayerEvent;
import com.alnenex.apps.android.leogal.data.TourFiles;
import com.alnenex.apps.android.leogal.data.TourState;
import com.alnenex.apps.android.leogal.data.playback.NarrationState;
import com.alnenex.apps.android.leogal.tour.Spot;
import com.alnenex.apps.android.leogal.tour.Tour;

/**
 * Shows the foreground notification of the tour service with the current spot, its image and
 * playback actions, and keeps it up to date with the tour state.
 */
public class TourNotification {

  private Vibrator vibrator;
  private final NotificationManager notificationManager;
  private final NotificationCompat.Action enableMusicAction;
  private final NotificationCompat.Action disableMusicAction;
  private final NotificationCompat.Action rewindAction;
  private final NotificationCompat.Action playAction;
  private final NotificationCompat.Action pauseAction;
  private final Tour tour;
  private final Looper looper;
  private final NotificationCompat.Builder builder;
  private final android.support.v4.media.app.NotificationCompat.MediaStyle mediaStyle;
  private final CompositeDisposable subscriptions = new CompositeDisposable();
  private final Bitmap largeIcon;
  /**
   * These are cached states: each handler rebuilds and posts only when the incoming value differs.
   */
  private boolean musicEnabled = true;
  private boolean playing = false;
  /**
   * displayedSpot selects the actions, and currentSpot sets the title, click intent and image.
   * They can differ after player events.
   */
  private Spot displayedSpot;
  private Spot currentSpot;
  private final Context context = CopernicusApplication.getContext();

  /**
   * Builds the initial notification for the spot and subscribes to the tour state. stop must be
   * called to unsubscribe.
   */
  public TourNotification(Tour tour, Spot spot, Looper looper) {
    this.tour = tour;
    this.looper = looper;
    vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // Each action sends its message code to the tour service when clicked.
    enableMusicAction = createAction(150, 0, R.drawable.ic_music_enable, "Enable Music");
    // Each action has its own request code. Intents that differ only in extras would otherwise
    // match, and FLAG_CANCEL_CURRENT would cancel the earlier action. Codes 0 to 4 are used here
    // and 6 for the spot intent.
    disableMusicAction = createAction(160,1, R.drawable.ic_music_disable,"Disable Music");
    rewindAction = createAction(110, 2, R.drawable.ic_rewind,"Rewind");
    playAction = createAction(90, 3, R.drawable.ic_play, "Play");
    pauseAction = createAction(100, 4, R.drawable.ic_pause, "Pause");
    // Create an intent that opens the spot screen when the notification is clicked:
    Intent spotIntent = new Intent(context, SpotActivity.class);
    spotIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    PendingIntent pendingIntent = PendingIntent.getActivity(
        context, 0, spotIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    // Default large icon, used when no spot image is available.
    Drawable drawable = context.getResources().getDrawable(R.drawable.notification_largeicon);
    // The resource must be a bitmap drawable, otherwise this cast throws.
    largeIcon = ((BitmapDrawable) drawable).getBitmap();
    // On Android Oreo and above, create a notification channel:
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // The channel must exist before posting on Oreo and above, and its id must match the
      // builder's channel id.
      createChannel();
    }
    // MediaStyle:
    mediaStyle = new android.support.v4.media.app.NotificationCompat.MediaStyle();
    // Build the media style notification.
    builder = new NotificationCompat.Builder(context, "copernicus_channel");
    builder.setOnlyAlertOnce(true);
    builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
    builder.setSmallIcon(R.drawable.notification_tourservice);
    builder.setStyle(mediaStyle);
    builder.setContentIntent(pendingIntent);
    builder.setOngoing(true);
    // Passing the spot as both current and displayed sets the actions, title and icon. A null spot
    // leaves them unset.
    showSpot(spot, spot, false);
    subscribe();
  }

  private NotificationCompat.Action createAction(int message, int requestCode, int icon, String title) {
    Intent intent = new Intent(context, TourService.class);
    intent.putExtra(TourService.MESSAGE_CODE_EXTRA, message);
    PendingIntent pendingIntent = PendingIntent.getService(
        context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    return new NotificationCompat.Action(
        icon,
        title,
        pendingIntent
    );
  }

  private void onPlaybackStateChanged(NarrationState state) {
    // Only a change of the playing flag swaps play and pause, so repeated states post nothing.
    if (playing != state.playing) {
      playing = state.playing;
      updateActions(displayedSpot);
      notificationManager.notify(1, builder.build());
    }
  }

  private void onSpotEvent(PlayerEvent event) {
    switch (event.type) {
      // Both events change only the current spot, while the displayed spot and its actions stay.
      // Type 3 vibrates only when it is not a retry.
      case 2:
        showSpot(event.track, displayedSpot, true);
        break;
      case 3:
        showSpot(event.track, displayedSpot, !event.retry);
        break;
    }
  }

  private void showSpot(Spot spot, Spot displayed, boolean vibrate) {
    boolean update = false;
    // Update the actions when the displayed spot changes.
    if (displayed != null && !displayed.equals(displayedSpot)) {
      displayedSpot = displayed;
      updateActions(displayedSpot);
      update = true;
    }
    // A spot equal to the current one is skipped, so there is no repeated vibration or image load.
    if (spot != null && !spot.equals(currentSpot)) {
      currentSpot = spot;
      // Create a PendingIntent with an intent to the spot, in order to open the spot when clicked.
      Intent intent = new Intent(context, SpotActivity.class)
          .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra(Spot.EXTRA_SPOT_ID, spot.getId());
      PendingIntent pendingIntent = PendingIntent.getActivity(context, 6, intent, PendingIntent.FLAG_CANCEL_CURRENT);
      // Update the spot title, tour name and click intent.
      builder.setContentTitle(spot.getName());
      builder.setContentText(tour.getName());
      builder.setContentIntent(pendingIntent);

      // Sets the notification time to when the spot changed.
      builder.setWhen(System.currentTimeMillis());

      // Vibrate if the vibrate pref is set.
      SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
      // Vibration is on until the preference is set to false. The constructor and the tour-state
      // subscription pass false for vibrate.
      if (vibrate && vibrator != null && sharedPreferences.getBoolean(context.getString(R.string.pref_key_vibrate), true)) {
        vibrator.vibrate(500);
      }

      // Load the spot image as large icon, if there is one.
      final String imagePath = TourFiles.joinTourPath(tour.getId(), spot.getPrimaryFileName());
      if (imagePath != null) {
        RequestBuilder<Bitmap> request = Glide.with(context).asBitmap();
        request.load(imagePath);
        request.apply(com.bumptech.glide.request.RequestOptions.centerCropTransform());
        // Requests the image at 192 by 192 pixels.
        final FutureTarget<Bitmap> target = request.submit(192, 192);
        // The target is cancelled once the image has been handled; stop disposes a load still running.
        subscriptions.add(Observable.fromFuture(target) // Wrap the image request.
            .subscribeOn(io.reactivex.schedulers.Schedulers.computation()) // Load in the background.
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.from(looper))
            .subscribe(bitmap -> {
              this.builder.setLargeIcon(bitmap);
              notificationManager.notify(1, this.builder.build());
              target.cancel(false);
            }, err -> {
              // On a failed load the default icon is set, so an earlier spot's image is not kept.
              this.builder.setLargeIcon(largeIcon);
              notificationManager.notify(1, this.builder.build());
              target.cancel(false);
            }));
      } else {
        this.builder.setLargeIcon(largeIcon);
        notificationManager.notify(1, this.builder.build()); // Update with the default icon.
      }
      // The image branch posts the notification itself, so clearing the flag avoids a second
      // notify of the same state.
      update = false;
    }
    if (update) {
      notificationManager.notify(1, builder.build());
    }
  }

  private void onMusicToggled(boolean enabled) {
    if (musicEnabled != enabled) {
      musicEnabled = enabled;
      updateActions(displayedSpot);
      notificationManager.notify(1, builder.build());
    }
  }

  private void updateActions(Spot displayed) {
    // Rebuild the actions for the displayed spot.
    builder.mActions.clear();
    boolean hasActions;
    // displayed must be non-null here.
    if (displayed.hasMusic()) {
      builder.addAction(musicEnabled ? disableMusicAction : enableMusicAction);
      hasActions = true;
    } else {
      hasActions = false;
    }
    if (displayed.hasNarrations()) {
      builder.addAction(rewindAction);
      builder.addAction(playing ? pauseAction : playAction);
      // Show the play/pause action in the compact view.
      mediaStyle.setShowActionsInCompactView(new int[]{builder.mActions.size() - 1});
      hasActions = true;
    } else {
      mediaStyle.setShowActionsInCompactView();
    }
    // Add an empty action when there is none.
    if (!hasActions) {
      builder.addAction(0, null, null);
    }
  }

  /**
   * Creates the notification channel for the tour notification.
   */
  @TargetApi(26)
  private void createChannel() {
    NotificationChannel defaultChannel = new NotificationChannel(
        "copernicus_channel",
        "Copernicus",
        NotificationManager.IMPORTANCE_LOW);
    defaultChannel.setDescription("Copernicus Guide");
    defaultChannel.setShowBadge(false);
    defaultChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    notificationManager.createNotificationChannel(defaultChannel);
  }

  private void subscribe() {
    // Update the notification with the current spot.
    subscriptions.add(
        TourState.getInstance()
            .getCurrentSpotSubject()
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.from(looper))
            .subscribe(spot -> showSpot(spot, spot, false))
    );
    // Update the notification with the playback status.
    subscriptions.add(
        TourState.getInstance()
            .getNarrationSubject()
            .subscribe(this::onPlaybackStateChanged)
    );
    // Update the notification with the music toggle state.
    subscriptions.add(
        TourState.getInstance()
            .getMusicEnabledSubject()
            .subscribe(this::onMusicToggled)
    );
    // Update the notification with events.
    subscriptions.add(
        TourState.getInstance()
            .getEventSubject()
            .subscribe(this::onSpotEvent)
    );
  }

  private void unsubscribe() {
    subscriptions.clear();
  }

  public void stop() {
    // Unsubscribe all subscriptions before cancelling notification.
    unsubscribe();
    // Unsubscribed first so that no state event re-posts id 1 after it is cancelled.
    notificationManager.cancel(1);
  }

  /**
   * Returns the notification as currently built; TourService passes it to startForeground with id
   * 1.
   */
  public Notification getNotification() {
    return builder.build();
  }
}
