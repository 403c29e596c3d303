package com.alnenex.apps.android.leogal.presentation;

import c.a.b.a_2;
import c.a.b.b_2;
import c.a.d.d_2;
import c.a.h_2;

import com.alnenex.apps.android.leogal.R;
import com.alnenex.apps.android.leogal.persistence.local.FileStorage;
import com.alnenex.apps.android.leogal.app.source.RemoteRepository;
import com.alnenex.apps.android.leogal.data.Result;
import com.alnenex.apps.android.leogal.data.TourRepository;
import com.alnenex.apps.android.leogal.data.TourState;
import com.alnenex.apps.android.leogal.tour.TourSummary;

import java.util.List;

/**
 * Loads tour summaries and caches the last successful list for later start() calls.
 */
public class TourListPresenter extends BasePresenter implements TourListActions {
    private final String tag = TourListPresenter.class.getSimpleName();
    private final TourListView view;
    private final TourRepository repository;
    private b_2 loadSubscription;
    private List<TourSummary> cachedTours = null;

    private a_2 subscriptions = new a_2();

    public TourListPresenter(TourListView view) {
        this.view = view;
        repository = new TourRepository(new RemoteRepository(), new FileStorage());
    }

    private void subscribeToTourUpdates() {
        // Any tour id update triggers a full reload.
        subscriptions.b(TourState.getInstance().getTourIdSubject()
                .a(c.a.a.b.b_2.a())
                .a((d_2<String>) spotId -> loadTours()));
    }

    private void unsubscribeTourUpdates() {
        subscriptions.c();
    }

    @Override
    public void stop() {
        // Drops a load that is still pending before releasing the update handler.
        disposeIfActive(loadSubscription);
        unsubscribeTourUpdates();
    }

    @Override
    public void start() {
        // A cached list is shown without reloading; the cache fills only on a result with a value.
        if (cachedTours != null) {
            view.showTours(cachedTours);
        } else {
            loadTours();
        }

        subscribeToTourUpdates();
    }

    @Override
    public void loadTours() {
        // Only one load is held at a time; a new call drops the previous one.
        disposeIfActive(loadSubscription);
        loadSubscription = h_2.b("unused")
            .a(repository.listTours())
            .a((d_2<Result>) result -> {
                if (result.isEmpty) {
                    view.hideLoading();
                } else {
                    view.showLoading();
                    if (result.hasValue) {
                        cachedTours = (List) result.value;
                        view.showTours(cachedTours);
                    } else {
                        // Errors leave the previous cache in place.
                        view.showError(R.string.error_load_tours_failed_title, result.errorMessage);
                    }
                }},
                (d_2<Throwable>) throwable -> view.showError(R.string.error_load_tours_failed_title, throwable.getMessage())
            );
    }
}
