/*
 * Turns UI requests into Result streams by joining the local TourStore, the FileStore cache of
 * downloaded files and remote ApiClient calls. Each transformer flatMaps every request into its
 * own inner stream. That stream starts with an empty or "0%" progress result, does its work off
 * the main thread and delivers on the main thread. computeChanges and fetchTourUpdates build a
 * TourBundle of files to remove and fetch, and downloadTourFiles applies it; downloadTour fetches
 * a whole tour in one step. Because flatMap merges inner streams, results of overlapping requests
 * can interleave.
 */
package com.alnenex.apps.android.leogal.data;

import android.content.res.Resources;
import android.util.Log;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import com.google.common.base.Optional;
import com.alnenex.apps.android.leogal.R;
import com.alnenex.apps.android.leogal.domain.store.FileStore;
import com.alnenex.apps.android.leogal.domain.store.TourStore;
import com.alnenex.apps.android.leogal.tour.KeyValue;
import com.alnenex.apps.android.leogal.tour.Tour;
import com.alnenex.apps.android.leogal.tour.TourBundle;
import com.alnenex.apps.android.leogal.tour.TourSummary;
import com.alnenex.apps.android.leogal.api.ApiClient;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each public method returns an ObservableTransformer that turns incoming requests into Result values.
 * Exceptions become error, failure or empty results instead of ending the stream.
 */
public class TourRepository {

    private static final String TAG = TourRepository.class.getSimpleName();

    /**
     * dataSource persists tour records and summaries. cache holds the downloaded files, keyed by
     * tour id and file name.
     */
    private final TourStore dataSource;
    private final FileStore cache;

    public TourRepository(TourStore dataSource, FileStore cache) {
        this.dataSource = dataSource;
        this.cache = cache;
    }

    /**
     * After removeAll, cachedFiles holds only entries the tour no longer lists. They go back to
     * cache.deleteFiles with the tour id only when at least one remains.
     */
    private void pruneCachedFiles(Tour tour) {
        Set<String> cachedFiles = cache.listFiles(tour.getId());
        cachedFiles.removeAll(tour.getFileNames());
        if (!cachedFiles.isEmpty()) {
            cache.deleteFiles(tour.getId(), cachedFiles);
        }
    }

    public ObservableTransformer<Tour, Result<TourBundle>> computeChanges() {

        // This is an offline comparison: no network call is made and nothing is marked for
        // removal. The bundle therefore carries a null tour and an empty remove set.
        return upstream -> upstream.flatMap(tour -> Observable.fromCallable(() -> {

            final Set<String> cachedFiles = cache.listFiles(tour.getId());
            final Set<String> requiredFiles = tour.getFileNames();

            // Example: tour files {a, b, c} with {b} cached gives requiredFiles {a, c}.
            requiredFiles.removeAll(cachedFiles);

            return Result.success(new TourBundle(
                    tour.getId(), tour.getDirectory(),
                    null,
                    new HashSet<>(),
                    requiredFiles
            ));

        }).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).startWith(Result.empty()) );
    }

    public ObservableTransformer<Tour, Result<TourBundle>> fetchTourUpdates() {
        // The remote aggregate for the tour's id is fetched on the io scheduler. A "NOT_FOUND"
        // body becomes Resources.NotFoundException so the error handler can map it.
        return upstream -> upstream.flatMap(tour -> ApiClient.getInstance().getSiteAggregate(tour.getId()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).map(json -> {
            if ("NOT_FOUND".equals(json)) {
                throw new Resources.NotFoundException("Tour not found: " + tour.getId());
            } else {
                return TourParser.parseTour(json);
            }
        }).map(t -> {

            // A tour without spots is rejected, and the handler turns the message
            // into Result.failure.
            if (org.apache.commons.collections4.CollectionUtils.isEmpty(t.getSpots())) {
                throw new Exception("Tour without spots");
            }

            final Set<String> filesToRemove = new HashSet<>();
            final Set<String> filesToFetch = new HashSet<>();

            final Map<String, Long> newLastPublishDates = t.getLastPublishDates();
            final Map<String, Long> currentLastPublishedDates = tour.getLastPublishDates();

            final Set<String> cachedFiles = cache.listFiles(tour.getId());
            // Each file the new tour publishes is sorted by its cache state. Uncached files are
            // fetched. Cached files with a changed or unknown date are removed and fetched again,
            // and cached files with an equal date stay. Every cached file seen here is taken out
            // of cachedFiles.
            for(Map.Entry<String, Long> entry: newLastPublishDates.entrySet()) {
                if (!cachedFiles.contains(entry.getKey())) {
                    // not cached <=> new file remotely
                    // add to files to fetch
                    filesToFetch.add(entry.getKey());
                } else {
                    Long currentLastPublishedDate = currentLastPublishedDates.get(entry.getKey());
                    if (currentLastPublishedDate == null || !entry.getValue().equals(currentLastPublishedDate)) {
                        // new date for file <=> need to re-fetch
                        // add to files to delete & to fetch
                        filesToRemove.add(entry.getKey());
                        filesToFetch.add(entry.getKey());
                    }
                    cachedFiles.remove(entry.getKey());
                }
            }

            // files that need to be deleted <=> orphans
            // they are still in the list of cached files
            // but not in the list of published files
            filesToRemove.addAll(cachedFiles);

            Tour updatedTour;
            // A null tour in the bundle tells downloadTourFiles not to save the tour again when
            // the publish time is unchanged.
            if (tour.getPublishedAt() == t.getPublishedAt()) {
                updatedTour = null;
            } else {
                updatedTour = t;
            }

            return Result.success(new TourBundle(t.getId(), t.getDirectory(),
                    updatedTour,
                    filesToRemove,
                    filesToFetch));

        }).onErrorReturn(throwable -> {
            // HttpException and a missing tour both show the generic try-later text. ConnectionException
            // picks its text from the Wi-Fi-only setting, so the user sees why no network counts.
            if ((throwable instanceof retrofit2.HttpException) || (throwable instanceof Resources.NotFoundException)) {
                return Result.error(R.string.error_try_later);
            } else if (throwable instanceof ConnectionException) {
                return NetworkMonitor.isWifiOnly() ?
                        Result.error(R.string.error_no_wifi_available) :
                        Result.error(R.string.error_no_network_available);
            } else {
                return Result.failure(throwable.getMessage());
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).startWith(Result.empty()) );
    }

    public ObservableTransformer<String, Result> deleteTour() {
        return upstream -> upstream.flatMap(tourId -> Observable.fromCallable(() -> {
            // Files are deleted first, then the record. A failure in either step skips the rest
            // and gives error_try_later.
            cache.delete(tourId);
            // remove from data store
            dataSource.delete(tourId);
            // The returned string is discarded; it only lets map turn a completed delete into
            // Result.done.
            return "OK";
        }).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).map(o -> {
            // on success
            return Result.done();
        }).onErrorReturn(throwable -> { // on error
            return Result.error(R.string.error_try_later);
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).startWith(Result.empty()) );
    }

    public ObservableTransformer<String, Result<Tour>> downloadTour() {
        // Unlike fetchTourUpdates, the aggregate is subscribed on the computation scheduler, and
        // the first result is progress "0%" rather than empty.
        return upstream -> upstream.flatMap(tourId -> ApiClient.getInstance().getSiteAggregate(tourId).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).map(json -> {
            if ("NOT_FOUND".equals(json)) {
                throw new Resources.NotFoundException("Tour not found: " + tourId);
            } else {
                return TourParser.parseTour(json);
            }
        }).flatMap(tour -> {

            // delete all orphans files
            pruneCachedFiles(tour);

            // save tour
            dataSource.saveTour(tour);

            Set<String> ids = tour.getFileNames();
            int range = ids.size();
            AtomicInteger current = new AtomicInteger();

            // Each finished download gives one progress result, counted in completion order. The
            // final success comes only after every download completes, because concatWith waits
            // for the first stream to end.
            return Observable
                    .fromIterable(ids)
                    .flatMap(fileName -> {
                        return ApiClient.getInstance()
                                .downloadMedia(tour.getId(), tour.getDirectory(), fileName)
                                .map(file -> {
                                    // Example: three files give 33%, 66% and 100%. With an empty
                                    // file set this map never runs, so range 0 is never divided
                                    // by.
                                    int curr = 100 * current.incrementAndGet() / range;
                                    return Result.<Tour>progress(String.valueOf(curr)+"%");
                                });
                    }).concatWith(
                            Observable.just(tour)
                                    .map(t -> Result.<Tour>success(t))
                    );

        }).onErrorReturn(throwable -> {
            // Resources.NotFoundException is not matched here, so an unknown tour gives failure
            // with its "Tour not found" message rather than error_try_later.
            if (throwable instanceof retrofit2.HttpException) {
                return Result.error(R.string.error_try_later);
            } else if (throwable instanceof ConnectionException) {
                return NetworkMonitor.isWifiOnly() ?
                        Result.error(R.string.error_no_wifi_available) :
                        Result.error(R.string.error_no_network_available);
            } else {
                return Result.failure(throwable.getMessage());
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).startWith(Result.progress("0%")));
    }

    /**
     * Here HttpException means bad credentials rather than try-later, and a ConnectionException always
     * reports no network, whatever the Wi-Fi-only setting.
     */
    public ObservableTransformer<KeyValue, Result<String>> login() {
        return upstream -> upstream.flatMap(keyValue -> ApiClient.getInstance()
                .login(keyValue)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(Result::success)
                .onErrorReturn(throwable -> {
                    if (throwable instanceof retrofit2.HttpException) {
                        return Result.error(R.string.error_invalid_username_password);
                    } else if (throwable instanceof ConnectionException) {
                        return Result.error(R.string.error_no_network_available);
                    }
                    return Result.failure(throwable.getMessage());
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .startWith(Result.empty()));
    }

    public ObservableTransformer<String,Result<List<TourSummary>>> listTours() {
        // zipWith pairs the local list with the remote one, and ListMerger appends remote tours
        // that are missing locally. A remote error becomes an empty list, so the local tours still
        // show.
        return upstream -> upstream.flatMap(site -> Observable.fromCallable(() -> {
            // Not being logged in means public tours only, both in this local read and in the
            // remote parse.
            return dataSource.listTours(!CredentialStore.getInstance().isLoggedIn());
        })
                .zipWith(
                        ApiClient.getInstance().getSiteAggregateByCode(CredentialStore.getInstance().getCode()).map(json ->
                                TourParser.parseTours(json, !CredentialStore.getInstance().isLoggedIn())
                        ).onErrorReturnItem(new LinkedList<>()) ,
                        ListMerger.INSTANCE
                )
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .map( s -> Result.success(s) )
                .onErrorReturn( throwable -> {
                    // Errors from the local read or the merge reach this handler; remote errors
                    // were already replaced by an empty list.
                    Log.e(TAG, String.valueOf(throwable.getMessage()));
                    return Result.failure(throwable.getMessage());
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .startWith(Result.empty())
        );
    }

    public ObservableTransformer<String,Result<Tour>> getCachedTour() {
        // RxJava 2 does not allow null items, so the lookup is wrapped in Optional and unwrapped
        // again. A missing tour gives success with a null value, not a failure.
        return upstream -> upstream.flatMap(tourId -> Observable.fromCallable(() -> Optional.fromNullable(dataSource.findTour(tourId)))
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .map( optionalTour -> Result.success(optionalTour.orNull()) )
                .onErrorReturn( throwable -> {
                    Log.e(TAG, String.valueOf(throwable.getMessage()));
                    return Result.failure(throwable.getMessage());
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .startWith(Result.empty())
        );
    }

    public ObservableTransformer<String,Result<List<TourSummary>>> listPublicTours() {
        // The site's tour list is fetched by code straight from the server, with no local store
        // involved, and only tours whose visibility is "all" are kept.
        return upstream -> upstream.flatMap(site -> ApiClient.getInstance().getSiteByCode(site)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(json -> TourParser.parseTours(json, true))
                .map(Result::success)
                .onErrorReturn(throwable -> {
                    if (throwable instanceof retrofit2.HttpException) {
                        return Result.error(R.string.error_try_later);
                    } else if (throwable instanceof ConnectionException) {
                        return NetworkMonitor.isWifiOnly() ?
                                Result.error(R.string.error_no_wifi_available) :
                                Result.error(R.string.error_no_network_available);
                    } else {
                        return Result.failure(throwable.getMessage());
                    }
                }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .startWith(Result.empty())
        );
    }

    /**
     * Hands the bundle's files to remove to cache.deleteFiles, then stores the tour only when the
     * bundle carries one. Then downloads each file to fetch with the same percent progress as
     * downloadTour.
     */
    public ObservableTransformer<TourBundle, Result<Tour>> downloadTourFiles() {
        return upstream -> upstream.flatMap(t -> Observable.just(t).subscribeOn(io.reactivex.schedulers.Schedulers.io()).flatMap(bundle -> {

            // This work runs on the io scheduler, once for each bundle.
            cache.deleteFiles(bundle.getTourId(), bundle.getFilesToRemove());

            if (bundle.getTour() != null) {
                dataSource.saveTour(bundle.getTour());
            }

            // With an empty fetch set, the download stream completes at once and only the final
            // success follows, carrying the bundle's tour or null.
            int range = bundle.getFilesToFetch().size();
            AtomicInteger current = new AtomicInteger();

            return Observable
                    .fromIterable(bundle.getFilesToFetch())
                    .flatMap(fileName -> {
                        return ApiClient.getInstance()
                                .downloadMedia(bundle.getTourId(), bundle.getDirectory(), fileName)
                                .map(file -> {
                                    int curr = 100 * current.incrementAndGet() / range;
                                    return Result.<Tour>progress(String.valueOf(curr)+"%");
                                });
                    }).concatWith(
                            Observable.just(Optional.fromNullable(bundle.getTour()))
                                    .map(optionalTour -> {
                                        return Result.<Tour>success(optionalTour.orNull());
                                    })
                    );
            }) .onErrorReturn(throwable -> {

                // Unlike downloadTour, a NotFoundException here maps to error_try_later.
                if (throwable instanceof retrofit2.HttpException || throwable instanceof Resources.NotFoundException) {
                    return Result.error(R.string.error_try_later);
                } else if (throwable instanceof ConnectionException) {
                    return NetworkMonitor.isWifiOnly() ?
                            Result.error(R.string.error_no_wifi_available) :
                            Result.error(R.string.error_no_network_available);
                } else {
                    return Result.failure(throwable.getMessage());
                }
            })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .startWith(Result.progress("0%"))
        );
    }
}
