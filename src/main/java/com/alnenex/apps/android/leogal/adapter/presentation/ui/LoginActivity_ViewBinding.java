/*
 * Binds LoginActivity's layout fields by id. It attaches debounced click listeners for login,
 * proceed-without-login and database export, which call the matching activity methods. It keeps
 * each clicked view so unbind can remove its listener after nulling the activity's fields.
 * Clearing the target makes a second unbind throw.
 */
package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnenex.apps.android.leogal.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * These hold the three views that got listeners, because the target's button fields are nulled
   * before the listeners are removed.
   */
  private View loginButtonView;
  private View proceedButtonView;
  private View exportDbButtonView;

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.emailTextInputLayout = Utils.findRequiredViewAsType(source, R.id.email_textinputlayout, "field 'emailTextInputLayout'", TextInputLayout.class);
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.email_edittext, "field 'emailEditText'", EditText.class);
    target.passwordTextInputLayout = Utils.findRequiredViewAsType(source, R.id.password_textinputlayout, "field 'passwordTextInputLayout'", TextInputLayout.class);
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.password_edittext, "field 'passwordEditText'", EditText.class);

    View view;
    // A single lookup serves both the field and the click listener. castView then checks the type,
    // and the description names both the field and the method for the error message.
    view = Utils.findRequiredView(source, R.id.login_button, "field 'loginButton' and method 'onClickLogin'");
    target.loginButton = Utils.castView(view, R.id.login_button, "field 'loginButton'", Button.class);
    loginButtonView = view;
    // Each listener holds the binding and the activity and calls the activity's method on a
    // debounced click.
    view.setOnClickListener(new LoginClickListener(this, target));

    view = Utils.findRequiredView(source, R.id.proceed_without_login_button, "field 'proceedWithoutLoginButton' and method 'onClickProceedWithoutLogin'");
    target.proceedWithoutLoginButton = Utils.castView(view, R.id.proceed_without_login_button, "field 'proceedWithoutLoginButton'", Button.class);
    proceedButtonView = view;
    view.setOnClickListener(new ProceedClickListener(this, target));

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.login_progressbar, "field 'progressBar'", ProgressBar.class);

    view = Utils.findRequiredView(source, R.id.exportdb_button, "field 'exportDbButton' and method 'onClickExportDb'");
    target.exportDbButton = Utils.castView(view, R.id.exportdb_button, "field 'exportDbButton'", Button.class);
    exportDbButtonView = view;
    view.setOnClickListener(new ExportDbClickListener(this, target));
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // The target is cleared first, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coordinatorLayout = null;
    target.emailTextInputLayout = null;
    target.emailEditText = null;
    target.passwordTextInputLayout = null;
    target.passwordEditText = null;
    target.loginButton = null;
    target.proceedWithoutLoginButton = null;
    target.progressBar = null;
    target.exportDbButton = null;

    // Removing the listeners stops the views from reaching the activity through them.
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    proceedButtonView.setOnClickListener(null);
    proceedButtonView = null;
    exportDbButtonView.setOnClickListener(null);
    exportDbButtonView = null;
  }
}
