package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.m;
import android.support.v7.app.n;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ba;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alnenex.apps.android.leogal.R;
import com.alnenex.apps.android.leogal.presentation.SearchPresenter;
import com.alnenex.apps.android.leogal.core.presentation.mvp.TourSearchView;
import com.alnenex.apps.android.leogal.presentation.SearchPresenterImpl;
import com.alnenex.apps.android.leogal.tour.TourSummary;

import java.util.List;

/**
 * Search page sharing TourListAdapter with the list page. X() stops the presenter, while Z() only
 * pauses it before unbinding.
 */
public class TourSearchFragment extends m implements TourSearchView {

    TextView noResultTextViev;
    RecyclerView searchResultsRecyclerView;
    ProgressBar progressBar;

    /**
     * Package-visible. It is read when the menu is built to prefill the SearchView.
     */
    String query;
    SearchPresenter presenter;
    private Unbinder unbinder;
    private TourListAdapter adapter;

    public static TourSearchFragment newInstance() {
        return new TourSearchFragment();
    }

    @Override public void X() {
        super.X();
        presenter.stop();
    }

    /**
     * Pause must precede unbinder.a(), which nulls the view fields. The full stop happens in X().
     */
    @Override public void Z() {
        super.Z();
        presenter.pause();
        unbinder.a();
    }

    @Override public View a(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tour_search, container, false);
        unbinder = ButterKnife.a(this, view);

        adapter = new TourListAdapter(p());
        searchResultsRecyclerView.setHasFixedSize(true);
        ba divider = new ba(searchResultsRecyclerView.getContext(), 1);
        searchResultsRecyclerView.a(divider);
        searchResultsRecyclerView.setAdapter(adapter);

        // Needs the bound views, the adapter, and the presenter created in c(Bundle).
        presenter.start();
        return view;
    }

    /**
     * Same dialog as showError, but the message comes from a string resource id instead of text.
     */
    @Override public void showErrorMessage(int title, int message) {
        n.a_2 diabobBuilder = new n.a_2(w());
        diabobBuilder.c(title);
        diabobBuilder.b(message);
        diabobBuilder.a(R.drawable.ic_message_error);
        diabobBuilder.b(R.string.ok, null);
        diabobBuilder.c();
    }

    @Override public void showError(int titleRes, String message) {
        n.a_2 diabobBuilder = new n.a_2(w());
        diabobBuilder.c(titleRes);
        diabobBuilder.a(message);
        diabobBuilder.a(R.drawable.ic_message_error);
        diabobBuilder.b(R.string.ok, null);
        diabobBuilder.c();
    }


    @Override public void a(Context context) {
        super.a(context);
    }

    @Override public void a(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        // menu_search must contain R.id.search with a SearchView action view, or this cast fails.
        SearchView view = (SearchView) menu.findItem(R.id.search).getActionView();
        view.setIconifiedByDefault(false);
        view.setOnQueryTextListener(new TourSearchQueryListener(this));
        // Integer.MAX_VALUE lets the field use the full available toolbar width.
        view.setMaxWidth(Integer.MAX_VALUE);
        // When the check on query holds, a default term is filled in and submitted at once.
        // Otherwise the stored query is shown without submitting.
        if (f.a.a.c.a_2.a((CharSequence) query)) {
            view.setQuery("Edersee", true);
        } else {
            view.setQuery(query, false);
        }
        view.setSubmitButtonEnabled(true);
        // Opens the field as soon as the menu appears, instead of showing it collapsed.
        menu.findItem(R.id.search).expandActionView();
    }

    @Override public void aa() {
        super.aa();
    }

    /**
     * The empty view is not touched here. It changes only through setEmptyState.
     */
    @Override
    public void showResults(List<TourSummary> results) {
        adapter.a(results);
        adapter.c();
    }

    @Override
    public void setEmptyState(boolean empty) {
        noResultTextViev.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Override public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    @Override public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        k(true);
        h(true);
        presenter = new SearchPresenterImpl(this);
    }

    @Override public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override public void e(Bundle outState) {
        super.e(outState);
    }

    @Override public void f(Bundle outState) {
        super.f(outState);
    }
}
