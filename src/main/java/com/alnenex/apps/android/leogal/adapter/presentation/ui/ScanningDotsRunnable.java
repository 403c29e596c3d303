/*
 * While the fragment's scanning flag is true, shows the next dot frame and posts itself again one
 * second later. Once the flag is false, it stops reposting.
 */
package com.alnenex.apps.android.leogal.adapter.presentation.ui;

class ScanningDotsRunnable implements Runnable {
  final NearbySpotFragment fragment;

  ScanningDotsRunnable(NearbySpotFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    if (fragment.scanning) {
      // The modulo wraps the index; with three frames, a dotIndex of 4 shows frame 1.
      fragment.scanningDots.setText(fragment.dotFrames[fragment.dotIndex++ % fragment.dotFrames.length]);
      fragment.handler.postDelayed(this, 1000);
    }
  }
}
