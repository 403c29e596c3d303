/*
 * Login screen commands, implemented by LoginPresenter against a LoginView and CredentialStore.
 */
package com.alnenex.apps.android.leogal.presentation;

public interface LoginActions {
    void login(String email, String password);

    void cancelLogin();

    void proceedWithoutLogin();

    void loadSavedCredentials();
}
