/*
 * Validates the login form and accepts credentials CredentialStore already recognises. Otherwise
 * it runs them through TourRepository.login() and mirrors each emitted result on the LoginView.
 * Only one request is held, in loginSubscription, which login and cancelLogin dispose before
 * replacing or stopping it. An empty result locks the form and shows progress, a result with a
 * value is saved to CredentialStore before navigating, and other results show error text or a
 * string resource.
 */
package com.alnenex.apps.android.leogal.presentation;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import com.alnenex.apps.android.leogal.R;
import com.alnenex.apps.android.leogal.persistence.local.FileStorage;
import com.alnenex.apps.android.leogal.data.CredentialStore;
import com.alnenex.apps.android.leogal.data.TourRepository;
import com.alnenex.apps.android.leogal.tour.KeyValue;

public class LoginPresenter extends BasePresenter implements LoginActions {
    private final String tag = LoginPresenter.class.getSimpleName();
    private final LoginView view;
    private final TourRepository repository;
    private Disposable loginSubscription;

    public LoginPresenter(LoginView view) {
        this.view = view;
        // The local TourRepository is fully qualified because its simple name clashes with the
        // imported data.TourRepository.
        repository = new TourRepository(new com.alnenex.apps.android.leogal.persistence.local.TourRepository(), new FileStorage());
    }

    @Override
    public void proceedWithoutLogin() {
        // CredentialStore is logged out before the main screen opens; clearErrors then resets the
        // form left behind.
        CredentialStore.getInstance().logout(true);
        view.navigateToMain();
        view.clearErrors();
    }

    @Override
    public void login(String email, String password) {
        // Any earlier login still running is disposed first, so its late result cannot reach the
        // view after this attempt starts.
        disposeIfActive(loginSubscription);
        view.clearErrors();

        // Both fields are checked before returning, so an empty email and an empty password show
        // their errors together; StringUtils.isEmpty treats null like an empty string.
        boolean isValid = true;
        if (org.apache.commons.lang3.StringUtils.isEmpty(email)) {
            view.setEmailError(R.string.validation_email_required);
            isValid = false;
        }

        if (org.apache.commons.lang3.StringUtils.isEmpty(password)) {
            view.setPasswordError(R.string.validation_password_required);
            isValid = false;
        }

        if (!isValid) {
            return;
        }

        // Credentials CredentialStore already accepts skip the repository call and navigate at
        // once.
        if (CredentialStore.getInstance().checkCredentials(email, password)) {
            view.navigateToMain();
        } else {
            loginSubscription = Observable.just(new KeyValue(email, password))
                .compose(repository.login())
                .subscribe(result -> {
                    if (result.isEmpty) {
                        view.disableForm();
                        view.showProgress();
                    } else {
                        view.hideProgress();
                        view.enableForm();

                        if (result.hasValue) {
                            CredentialStore.getInstance().saveCredentials(email, password, result.value);
                            view.navigateToMain();
                        } else {
                            String errorText = result.errorMessage;
                            // The errorMessage text wins; only when it is null does errorResId
                            // supply the message.
                            if (errorText != null) {
                                view.showError(R.string.error_login_failed_title, errorText);
                            } else {
                                view.showMessage(R.string.error_login_failed_title, result.errorResId);
                            }
                        }
                    }
                }, exception -> {
                    view.hideProgress();
                    view.enableForm();
                    view.showError(R.string.error_login_failed_title, exception.getMessage());
                });
        }
    }

    @Override
    public void cancelLogin() {
        disposeIfActive(loginSubscription);
    }

    @Override
    public void loadSavedCredentials() {
        view.setEmail(CredentialStore.getInstance().getEmail());
        view.setPassword(CredentialStore.getInstance().getPassword());
    }
}
