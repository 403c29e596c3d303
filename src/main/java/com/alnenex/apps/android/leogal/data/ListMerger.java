/*
 * Merges two tour-summary lists for Observable.zipWith. It keeps the first list's order and
 * appends the second-list entries it lacks, judged by TourSummary equality.
 */
package com.alnenex.apps.android.leogal.data;

import io.reactivex.functions.BiFunction;

import com.alnenex.apps.android.leogal.tour.TourSummary;

import java.util.List;

public final class ListMerger implements BiFunction<List<TourSummary>, List<TourSummary>, List<TourSummary>> {

    public static final ListMerger INSTANCE = new ListMerger();

    private ListMerger() {

    }

    @Override
    public List<TourSummary> apply(List<TourSummary> t1, List<TourSummary> t2) {

        // t1 is changed in place and returned. A duplicate within t2 is added once, e.g. [A] and
        // [B, A, B] give [A, B].
        for (TourSummary summary : t2) {
            if (!t1.contains(summary)) {
                t1.add(summary);
            }
        }

        return t1;
    }
}
