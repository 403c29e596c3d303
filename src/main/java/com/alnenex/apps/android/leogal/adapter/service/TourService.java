package com.alnenex.apps.android.leogal.adapter.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.alnenex.apps.android.leogal.data.CurrentTour;
import com.alnenex.apps.android.leogal.data.TourState;
import com.alnenex.apps.android.leogal.data.playback.PlaybackStateMachine;
import com.alnenex.apps.android.leogal.data.track.TrackSession;
import com.alnenex.apps.android.leogal.platform.audio.PlaybackController;
import com.alnenex.apps.android.leogal.location.CompassTracker;
import com.alnenex.apps.android.leogal.location.RouteTracker;
import com.alnenex.apps.android.leogal.tour.Spot;
import com.alnenex.apps.android.leogal.tour.Tour;

/**
 * The tour service controls audio playback and tracking for the tour on a worker thread.
 * It runs in the foreground and shows an ongoing notification from which playback can also be
 * controlled.
 */
public class TourService extends Service {

  private static final String TAG = TourService.class.getSimpleName();

  public static final String MESSAGE_CODE_EXTRA = TourService.class.getName() + ".MESSAGE_CODE";
  public static final String SPOT_ID_EXTRA = TourService.class.getName() + ".SPOT_ID";
  public static final String SEEK_TO_POSITION_EXTRA = TourService.class.getName() + ".SEEK_TO_POSITION";
  public static final String NARRATION_INDEX_EXTRA = TourService.class.getName() + ".NARRATION_INDEX";

  /**
   * These fields are assigned by the task posted in onCreate. That task is queued before any start
   * message, so handleIntent runs only after they are set.
   */
  private TrackSession tourPlayer;
  private Tour tour;
  private PlaybackStateMachine audioController;
  private TourNotification notification;
  private Looper workerLooper; // Looper that handles messages on a worker thread.
  private WorkerHandler handler;


  /**
   * Passes the current spot to the audio controller and publishes it to the tour state.
   */
  private void refreshNarration() {
    // Reads the current spot after the tour player has acted, so both receivers get the spot left
    // by the last message.
    audioController.setTrack(tourPlayer.getTrack());
    TourState.getInstance().getCurrentSpotSubject().onNext(tourPlayer.getTrack());
  }

  /**
   * Handles messages from the ui and the notification and triggers the matching actions of the
   * tour player and the audio controller.
   *
   * @param intent the received message.
   * @param startId a unique integer representing this specific request to start.
   */
  protected void handleIntent(Intent intent, int startId) {
    if (intent == null) {
      Log.w(TAG, "Null intent received");
      return;
    }
    // A missing code reads as -1 and falls to the default branch, which ignores the intent. Only
    // codes 30 and 40 break out of the switch to republish the spot; all others return.
    switch (intent.getIntExtra(MESSAGE_CODE_EXTRA, -1)) {
      case 3:
        audioController.stop();
        tourPlayer.reloadTrack();
        return;
      case 10: // Restart the tour.
        tourPlayer.startTracking();
        return;
      case 20:
        stopSelfResult(startId); // Stop the service only if no more requests are pending.
        return;
      case 30: // Resume the tour.
        break;

      case 40: // Select a spot.
        // An unknown id logs and returns, so the spot is not republished.
        String spotId = intent.getStringExtra(SPOT_ID_EXTRA);
        Spot spot = tour.getSpotById(spotId);
        if (spot != null) {
          tourPlayer.open(spot);
        } else {
          Log.e(TAG, "Spot is null");
          return;
        }
        break;

      case 50: // Set the next spot.
        // Returns in both branches, so refreshNarration is not called for this code.
        spotId = intent.getStringExtra(SPOT_ID_EXTRA);
        spot = tour.getSpotById(spotId);
        if (spot != null) {
          tourPlayer.setTarget(spot);
        } else {
          Log.e(TAG, "Spot is null");
        }
        return;

      case 51:
        tourPlayer.deactivate();
        return;

      case 52:
        tourPlayer.activate();
        return;

      case 53:
        tourPlayer.nextTarget();
        return;

      case 60:
        audioController.skipNext();
        return;

      case 70:
        audioController.stop();
        return;

      case 90:
        audioController.play();
        return;

      case 100:
        audioController.pause();
        return;

      case 110:
        audioController.seekBack();
        return;

      case 120:
        audioController.start();
        return;

      case 130:
        audioController.skipPrevious();
        return;

      case 140:
        // Both extras default to 0 when absent, giving index 0 and position 0.
        int narrationIndex = intent.getIntExtra(NARRATION_INDEX_EXTRA, 0);
        int seekPosition = intent.getIntExtra(SEEK_TO_POSITION_EXTRA, 0);
        audioController.seekTo(narrationIndex, seekPosition);
        return;

      case 150:
        audioController.enableMusic();
        return;

      case 160:
        audioController.disableMusic();
        return;

      default:
        // Unsupported action.
        return;
    }
    // Publish the current spot after resuming the tour or selecting a spot.
    refreshNarration();
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null; // No binding to the service.
  }

  /**
   * Creates the tour, player, audio, and tracking objects on the worker thread.
   */
  @Override
  public void onCreate() {
    // The thread must be started before getLooper, which waits until the looper exists.
    HandlerThread thread = new HandlerThread("TourService:WorkerThread");
    thread.start();
    workerLooper = thread.getLooper(); // Get the looper that handles messages on a worker thread.
    handler = new WorkerHandler(workerLooper);
    // Everything touching the tour objects runs on this thread: initialization here, intents
    // through WorkerHandler and release in onDestroy.
    handler.post(() -> {
        tour = CurrentTour.getInstance().getCurrentTour();
        audioController = new PlaybackStateMachine(
            new PlaybackController(tour)
        );
        // The trackers, the session and the notification all share the worker looper.
        RouteTracker routeTracker = new RouteTracker(tour, workerLooper);
        CompassTracker compassTracker = new CompassTracker(workerLooper);
        tourPlayer = new TrackSession(tour, routeTracker, compassTracker, workerLooper);
        notification = new TourNotification(tour, tourPlayer.getTrack(), workerLooper);
        // Id 1 is the id TourNotification uses for notify and cancel, so its updates replace this
        // foreground notification.
        startForeground(1, notification.getNotification());
    });
  }

  // Release the player, audio and notification on the worker thread when the service is destroyed.
  @Override
  public void onDestroy() {
    super.onDestroy();
    // Posted before quitSafely so the release still runs. quitSafely handles the messages already
    // due and drops later ones.
    handler.post(() -> {
        tourPlayer.destroy();
        audioController.destroy();
        notification.stop();
        stopForeground(true);
    });
    // Stop the worker thread once the pending messages are handled.
    workerLooper.quitSafely();
  }

  /**
   * Queues the incoming intent for handling and returns immediately.
   */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    Message message = handler.obtainMessage();
    // The start id travels in arg1 so that stopSelfResult gets the id of this request.
    message.arg1 = startId;
    message.obj = intent;
    handler.sendMessage(message);
    return START_NOT_STICKY; // Don't re-create the service after it has been force closed by the OS.
  }

  /**
   * Custom {@link Handler} that forwards all received messages to the service on the worker
   * thread.
   */
  private final class WorkerHandler extends Handler {

    WorkerHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message message) {
      handleIntent((Intent) message.obj, message.arg1);
    }
  }
}
