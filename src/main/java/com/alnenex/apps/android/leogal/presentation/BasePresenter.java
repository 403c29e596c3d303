package com.alnenex.apps.android.leogal.presentation;

import c.a.b.b_2;

public abstract class BasePresenter {
    /**
     * Skips null handles and handles whose a() already reports true.
     */
    protected void disposeIfActive(b_2 subscription) {
        if(subscription != null && !subscription.a()) {
            subscription.b();
        }
    }
}
