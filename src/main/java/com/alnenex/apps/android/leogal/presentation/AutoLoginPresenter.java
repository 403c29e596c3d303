package com.alnenex.apps.android.leogal.presentation;

import com.alnenex.apps.android.leogal.data.CredentialStore;

public class AutoLoginPresenter extends BasePresenter implements AutoLoginActions {
    private final String tag = AutoLoginPresenter.class.getSimpleName();
    private final AutoLoginView view;

    public AutoLoginPresenter(AutoLoginView view) {
        this.view = view;
    }

    @Override
    public void checkAutoLogin() {
        view.showTourPages();
        // The pages always show; the email is shown only when logged in and is empty
        // otherwise.
        view.setUserEmail(CredentialStore.getInstance().isLoggedIn() ? CredentialStore.getInstance().getEmail() : "");
    }
}
