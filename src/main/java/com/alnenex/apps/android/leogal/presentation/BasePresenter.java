package com.alnenex.apps.android.leogal.presentation;

import io.reactivex.disposables.Disposable;

public abstract class BasePresenter {
    /**
     * Skips null handles and handles whose isDisposed() already reports true.
     */
    protected void disposeIfActive(Disposable subscription) {
        if(subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }
}
