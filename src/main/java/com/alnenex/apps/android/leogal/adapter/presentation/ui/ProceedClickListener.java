/*
 * Forwards a debounced click on the proceed button to LoginActivity.onClickProceedWithoutLogin,
 * which asks the presenter to continue without logging in.
 */
package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ProceedClickListener extends DebouncingOnClickListener {
  final LoginActivity_ViewBinding binding;
  final LoginActivity activity;

  ProceedClickListener(LoginActivity_ViewBinding binding, LoginActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onClickProceedWithoutLogin();
  }
}
