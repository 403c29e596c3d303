/*
 * Calls SplashActivity.openLoginScreen when the continue view is clicked.
 */
package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.view.View;

class SplashContinueListener implements View.OnClickListener {
  final SplashActivity activity;

  SplashContinueListener(SplashActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.openLoginScreen();
  }
}
