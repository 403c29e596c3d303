/*
 * start() shows the cached tour list if one exists or loads it, then reloads on every item of
 * TourState's tour-id stream; stop() disposes the pending load and that handler. loadTours runs
 * repository.listTours() on a one-item stream. An empty result shows loading, a result with a
 * value replaces cachedTours and is shown, and any other result shows its error message. The cache
 * outlives stop(), so a later start() redraws without waiting for a load.
 */
package com.alnenex.apps.android.leogal.presentation;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import com.alnenex.apps.android.leogal.R;
import com.alnenex.apps.android.leogal.persistence.local.FileStorage;
import com.alnenex.apps.android.leogal.data.TourRepository;
import com.alnenex.apps.android.leogal.data.TourState;
import com.alnenex.apps.android.leogal.tour.TourSummary;

import java.util.List;

public class TourListPresenter extends BasePresenter implements TourListActions {
    private final String tag = TourListPresenter.class.getSimpleName();
    private final TourListView view;
    private final TourRepository repository;
    private Disposable loadSubscription;
    /**
     * Null until the first successful load; a failed load leaves the previous list in place.
     */
    private List<TourSummary> cachedTours = null;

    private CompositeDisposable subscriptions = new CompositeDisposable();

    public TourListPresenter(TourListView view) {
        this.view = view;
        repository = new TourRepository(new com.alnenex.apps.android.leogal.persistence.local.TourRepository(), new FileStorage());
    }

    private void subscribeToTourUpdates() {
        subscriptions.add(TourState.getInstance().getTourIdSubject()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(tourId -> loadTours()));
    }

    private void unsubscribeTourUpdates() {
        subscriptions.clear();
    }

    @Override
    public void stop() {
        disposeIfActive(loadSubscription);
        unsubscribeTourUpdates();
    }

    @Override
    public void start() {
        if (cachedTours != null) {
            view.showTours(cachedTours);
        } else {
            loadTours();
        }

        subscribeToTourUpdates();
    }

    @Override
    public void loadTours() {
        // Tour-id updates can call this while a load runs, so the older load is disposed and
        // cannot overwrite cachedTours afterward.
        disposeIfActive(loadSubscription);
        // Observable.just emits one item, so listTours runs once per call; stream errors show the
        // throwable's message under the same title.
        loadSubscription = Observable.just("unused")
            .compose(repository.listTours())
            .subscribe(result -> {
                if (result.isEmpty) {
                    view.showLoading();
                } else {
                    view.hideLoading();
                    if (result.hasValue) {
                        cachedTours = result.value;
                        view.showTours(cachedTours);
                    } else {
                        view.showError(R.string.error_load_tours_failed_title, result.errorMessage);
                    }
                }},
                throwable -> view.showError(R.string.error_load_tours_failed_title, throwable.getMessage())
            );
    }
}
