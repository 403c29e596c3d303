/*
 * When the dialog is dismissed, finishes the login activity and then ends the whole process with
 * System.exit(0), so nothing after that call runs.
 */
package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.content.DialogInterface;

class ExitOnDismissListener implements DialogInterface.OnDismissListener {
  final LoginActivity activity;

  ExitOnDismissListener(LoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    activity.finish();
    System.exit(0);
  }
}
