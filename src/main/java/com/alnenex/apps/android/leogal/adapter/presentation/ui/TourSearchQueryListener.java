/*
 * Relays SearchView events to a TourSearchFragment. Every text change is stored in fragment.query,
 * and a submit runs fragment.presenter.search. Both return false, which leaves the SearchView's
 * default handling in place.
 */
package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.widget.SearchView;

class TourSearchQueryListener implements SearchView.OnQueryTextListener {
    final TourSearchFragment fragment;

    TourSearchQueryListener(TourSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        fragment.query = query;
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        fragment.presenter.search(query);
        return false;
    }
}
