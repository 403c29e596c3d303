/*
 * Sends tour and playback commands to the tour service as explicit start intents. Each method puts
 * one message code, and sometimes a spot id or seek extras, into an intent and starts the service
 * with it. The service queues each intent on its single worker thread and dispatches it by code in
 * handleIntent, so commands run in the order they are sent. No state is kept here besides the
 * application context.
 */
package com.alnenex.apps.android.leogal.adapter.service;

import android.support.v4.content.ContextCompat;

import android.content.Context;
import android.content.Intent;

import com.alnenex.apps.android.leogal.CopernicusApplication;
import com.alnenex.apps.android.leogal.data.PlaybackController;

/**
 * Implements {@link PlaybackController} by sending message intents to the {@link TourService}.
 * Each method sends a message code handled in {@link TourService#handleIntent}.
 */
public class TourServiceClient implements PlaybackController {

  /**
   * Every intent is built and started with this context.
   */
  private final Context appContext = CopernicusApplication.getContext();

  @Override
  public void restartTour() {
    Intent intent = new Intent(appContext, TourService.class);
    intent.putExtra(TourService.MESSAGE_CODE_EXTRA, 10);
    // startForegroundService will also create the service if it is not running; on Android Oreo
    // and above the service must then call startForeground, which onCreate does on its worker
    // thread.
    ContextCompat.startForegroundService(appContext, intent);
  }

  @Override
  public void stopService() {
    Intent intent = new Intent(appContext, TourService.class);
    intent.putExtra(TourService.MESSAGE_CODE_EXTRA, 20);
    // The service stops itself only through stopSelfResult with this request's start id, so a
    // start request that arrives later keeps it running.
    ContextCompat.startForegroundService(appContext, intent);
  }

  @Override
  public void pause() {
    Intent intent = new Intent(appContext, TourService.class);
    // 100 pauses the audio controller, while stopGuidance sends 51 to the track session.
    intent.putExtra(TourService.MESSAGE_CODE_EXTRA, 100);
    ContextCompat.startForegroundService(appContext, intent);
  }

  @Override
  public void setNextSpot(String id) {
    Intent intent = new Intent(appContext, TourService.class);
    // An unknown id is logged by the service and nothing changes.
    intent.putExtra(TourService.MESSAGE_CODE_EXTRA, 50);
    intent.putExtra(TourService.SPOT_ID_EXTRA, id);
    ContextCompat.startForegroundService(appContext, intent);
  }

  @Override
  public void startGuidance() {
    Intent intent = new Intent(appContext, TourService.class);
    // Code 52 activates the track session, the opposite of stopGuidance.
    intent.putExtra(TourService.MESSAGE_CODE_EXTRA, 52);
    ContextCompat.startForegroundService(appContext, intent);
  }

  @Override
  public void stopGuidance() {
    Intent intent = new Intent(appContext, TourService.class);
    intent.putExtra(TourService.MESSAGE_CODE_EXTRA, 51);
    ContextCompat.startForegroundService(appContext, intent);
  }

  @Override
  public void playNarration() {
    Intent intent = new Intent(appContext, TourService.class);
    intent.putExtra(TourService.MESSAGE_CODE_EXTRA, 90);
    ContextCompat.startForegroundService(appContext, intent);
  }

  @Override
  public void nextSpot() {
    Intent intent = new Intent(appContext, TourService.class);
    // Code 53 moves the track session to its next target.
    intent.putExtra(TourService.MESSAGE_CODE_EXTRA, 53);
    ContextCompat.startForegroundService(appContext, intent);
  }

  @Override
  public void stopPlayback() {
    Intent intent = new Intent(appContext, TourService.class);
    // Code 70 stops the audio controller only, while code 3 in the service also reloads the track.
    intent.putExtra(TourService.MESSAGE_CODE_EXTRA, 70);
    ContextCompat.startForegroundService(appContext, intent);
  }

  @Override
  public void nextNarration() {
    Intent intent = new Intent(appContext, TourService.class);
    // Codes 60 and 130 skip forward and back through the narrations of the current spot.
    intent.putExtra(TourService.MESSAGE_CODE_EXTRA, 60);
    ContextCompat.startForegroundService(appContext, intent);
  }

  @Override
  public void previousNarration() {
    Intent intent = new Intent(appContext, TourService.class);
    intent.putExtra(TourService.MESSAGE_CODE_EXTRA,
        130);
    ContextCompat.startForegroundService(appContext, intent);
  }

  @Override
  public void startPlayback() {
    Intent intent = new Intent(appContext, TourService.class);
    // Code 120 calls start on the audio controller, which is a different call from play (code 90).
    intent.putExtra(TourService.MESSAGE_CODE_EXTRA, 120);
    ContextCompat.startForegroundService(appContext, intent);
  }

  @Override
  public void rewind() {
    Intent intent = new Intent(appContext, TourService.class);
    intent.putExtra(TourService.MESSAGE_CODE_EXTRA,
        110);
    ContextCompat.startForegroundService(appContext, intent);
  }

  @Override
  public void selectSpot(String id) {
    Intent intent = new Intent(appContext, TourService.class);
    // If the id matches a spot, the service opens it and publishes the current spot; an unknown id
    // is logged and nothing is published.
    intent.putExtra(TourService.MESSAGE_CODE_EXTRA, 40);
    intent.putExtra(TourService.SPOT_ID_EXTRA, id);
    ContextCompat.startForegroundService(appContext, intent);
  }

  @Override
  public void resumeTour() {
    Intent intent = new Intent(appContext, TourService.class);
    // Code 30 changes no player state and only republishes the current spot to the audio
    // controller and the tour state.
    intent.putExtra(TourService.MESSAGE_CODE_EXTRA, 30);
    ContextCompat.startForegroundService(appContext, intent);
  }

  @Override
  public void enableMusic() {
    Intent intent = new Intent(appContext, TourService.class);
    // Codes 150 and 160 match the notification's music actions.
    intent.putExtra(TourService.MESSAGE_CODE_EXTRA, 150);
    ContextCompat.startForegroundService(appContext, intent);
  }

  @Override
  public void disableMusic() {
    Intent intent = new Intent(appContext, TourService.class);
    intent.putExtra(TourService.MESSAGE_CODE_EXTRA, 160);
    ContextCompat.startForegroundService(appContext, intent);
  }

  @Override
  public void seekTo(int narrationIndex, int position) {
    Intent intent = new Intent(appContext, TourService.class);
    intent.putExtra(TourService.MESSAGE_CODE_EXTRA, 140);
    // The service reads a missing extra as 0, but both extras are always set here.
    intent.putExtra(TourService.NARRATION_INDEX_EXTRA, narrationIndex);
    intent.putExtra(TourService.SEEK_TO_POSITION_EXTRA, position);
    ContextCompat.startForegroundService(appContext, intent);
  }
}
