/*
 * Runs the login screen as a LoginView driven by LoginPresenter. The presenter sets field errors,
 * progress, form state and prefilled credentials through the view methods, and it calls
 * navigateToMain to move on. The click handlers pass the typed credentials or a visitor request to
 * the presenter. The activity also keeps a NetworkMonitor registered from onCreate to onDestroy.
 * It can copy the app database to external app storage. If the location permissions are refused,
 * it shows a dialog that exits the process when dismissed.
 */
package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.alnenex.apps.android.leogal.R;
import com.alnenex.apps.android.leogal.presentation.LoginActions;
import com.alnenex.apps.android.leogal.presentation.LoginPresenter;
import com.alnenex.apps.android.leogal.presentation.LoginView;
import com.alnenex.apps.android.leogal.data.NetworkMonitor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

/**
 * Provides the login screen.
 */
public class LoginActivity extends AppCompatActivity implements LoginView {
  /**
   * ButterKnife.bind in onCreate assigns these fields through LoginActivity_ViewBinding.
   */
  CoordinatorLayout coordinatorLayout;
  TextInputLayout emailTextInputLayout;
  EditText emailEditText;
  TextInputLayout passwordTextInputLayout;
  EditText passwordEditText;
  Button loginButton;
  Button proceedWithoutLoginButton;
  ProgressBar progressBar;

  Button exportDbButton;

  /**
   * This is null whenever the monitor is not registered. The start and stop methods check it, so
   * repeated calls neither register twice nor unregister twice.
   */
  private NetworkMonitor networkMonitor;

  private LoginActions presenter;

  private final String logTag = LoginActivity.class.getSimpleName();

  private void startNetworkMonitor() {
    if (networkMonitor == null) {
      networkMonitor = new NetworkMonitor();
      networkMonitor.register();
    }
  }

  private void stopNetworkMonitor() {
    if (networkMonitor != null) {
      networkMonitor.unregister();
      networkMonitor = null;
    }
  }

  @Override
  public void showMessage(int title, int message) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(title);
    builder.setMessage(message);
    builder.setIcon(R.drawable.ic_message_error);
    builder.setPositiveButton(R.string.ok, null);
    builder.show();
  }

  @Override
  public void showError(int title, String message) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(title);
    builder.setMessage(message);
    builder.setIcon(R.drawable.ic_message_error);
    builder.setPositiveButton(R.string.ok, null);
    builder.show();
  }

  @Override
  public void setEmailError(int message) {
    // The argument is a string resource id resolved here; clearErrors passes null to remove the
    // error.
    emailTextInputLayout.setError(getResources().getString(message));
  }

  @Override
  public void hideProgress() {
    progressBar.setVisibility(View.GONE);
  }

  @Override
  public void showProgress() {
    progressBar.setVisibility(View.VISIBLE);
  }

  @Override
  public void setPasswordError(int message) {
    passwordTextInputLayout.setError(getResources().getString(message));
  }

  @Override
  public void disableForm() {
    proceedWithoutLoginButton.setEnabled(false);
    loginButton.setEnabled(false);
  }

  @Override
  public void enableForm() {
    proceedWithoutLoginButton.setEnabled(true);
    loginButton.setEnabled(true);
  }

  @Override
  public void setEmail(String email) {
    emailEditText.setText(email);
  }

  @Override
  public void clearErrors() {
    emailTextInputLayout.setError(null);
    passwordTextInputLayout.setError(null);
  }


  void onClickExportDb() {
    try {
      // This is null when shared storage is not available, which is why it is checked before
      // canWrite.
      File sd = getExternalFilesDir(null);
      if (sd!=null && sd.canWrite()) {
        File currentDB = new File(getDatabasePath("copernicus.db").getPath());
        File backupDB = new File(sd, "copernicus_backup.db");

        if (currentDB.exists()) {
          // The output stream truncates any earlier backup. Try-with-resources closes both
          // channels even when the transfer throws.
          try (FileChannel src = new FileInputStream(currentDB).getChannel();
               FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
            dst.transferFrom(src, 0, src.size());
          }
          // The toast appears only when the database file existed; in every other case the method
          // finishes silently.
          Toast.makeText(getApplicationContext(), "Database exported to " + backupDB.getAbsolutePath(), Toast.LENGTH_LONG).show();
        }
      }
    } catch (Exception e) {
      // Any failure is only printed, and the user gets no message.
      e.printStackTrace();
    }
  }
  /**
   * Authenticate user when clicking the "Login" button
   */
  void onClickLogin() {
    // getText().toString() passes the current field contents, so empty fields arrive as empty
    // strings.
    presenter.login(emailEditText.getText().toString(), passwordEditText.getText().toString());
  }

  /**
   * Continue as a visitor
   */
  void onClickProceedWithoutLogin() {
    presenter.proceedWithoutLogin();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // With readAgain false, the XML defaults are written only if they have not been applied
    // before, so saved settings are kept.
    PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
    setContentView(R.layout.activity_login);
    ButterKnife.bind(this);

    // Paired with stopNetworkMonitor in onDestroy.
    startNetworkMonitor();

    // Lets the content extend behind the status bar while keeping the layout stable as system bars
    // change.
    getWindow().getDecorView().setSystemUiVisibility(
        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

    // The presenter must exist before the two calls below and before onResume, which also uses it.
    presenter = new LoginPresenter(this) ;

    // load saved credentials
    presenter.loadSavedCredentials();

    // onResume always follows onCreate, so proceedWithoutLogin runs twice when the activity first starts.
    presenter.proceedWithoutLogin();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cancels any login in progress before the network monitor is unregistered.
    presenter.cancelLogin();
    stopNetworkMonitor();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         String permissions[], int[] grantResults) {
    // Request code 1 must have asked for exactly two permissions, read from grantResults[0] and
    // [1]. If either is denied, the dialog explains that spots cannot be detected. An interrupted
    // request delivers empty arrays and counts as cancelled.
    switch (requestCode) {
      case 1: {
        if (grantResults.length > 1 && (grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED)) {
          AlertDialog.Builder builder = new AlertDialog.Builder(this);
          builder.setTitle("Functionality limited");
          builder.setMessage("Since location access has not been granted, this app will not be able to "
              + "detect spots.");
          builder.setPositiveButton(android.R.string.ok, null);
          // Dismissing the dialog in any way finishes the activity and exits the process.
          builder.setOnDismissListener(new ExitOnDismissListener(this));
          builder.show();
        }
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    presenter.proceedWithoutLogin();
  }

  /**
   * Prefill the form with a specified password
   *
   * @param password Password for the given form
   */
  @Override
  public void setPassword(String password) {
    passwordEditText.setText(password);
  }

  @Override
  public void navigateToMain() {
    // This activity is not finished, so Back from the next screen returns to login.
    startActivity(new Intent(this, TourManagerActivity.class));
  }

}
