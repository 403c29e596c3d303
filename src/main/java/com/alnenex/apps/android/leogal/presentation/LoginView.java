/*
 * Login screen surface driven by LoginPresenter: field errors, progress, form locking, dialogs,
 * prefilled fields and navigation.
 */
package com.alnenex.apps.android.leogal.presentation;

public interface LoginView {
    void clearErrors();

    void setEmailError(int stringResource);

    void setPasswordError(int stringResource);

    void showProgress();

    void enableForm();

    void hideProgress();

    void disableForm();

    void showError(int titleId, String message);

    /**
     * messageId is a string resource, unlike showError's text.
     */
    void showMessage(int titleId, int messageId);

    void setEmail(String email);

    void setPassword(String password);

    void navigateToMain();
}
