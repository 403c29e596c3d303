/*
 * Binds SplashActivity's loginButton from the same button id its onCreate uses. unbind sets it
 * back to null, and a second unbind throws IllegalStateException because target is cleared first.
 */
package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnenex.apps.android.leogal.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.loginButton = Utils.findRequiredViewAsType(source, R.id.button, "field 'loginButton'", Button.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.loginButton = null;
  }
}
