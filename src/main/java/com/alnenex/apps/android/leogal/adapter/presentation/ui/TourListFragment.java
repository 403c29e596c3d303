package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.os.Bundle;
import android.support.v4.app.m;
import android.support.v7.app.n;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ba;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alnenex.apps.android.leogal.R;
import com.alnenex.apps.android.leogal.presentation.TourListActions;
import com.alnenex.apps.android.leogal.presentation.TourListView;
import com.alnenex.apps.android.leogal.presentation.TourListPresenter;
import com.alnenex.apps.android.leogal.tour.TourSummary;

import java.util.List;

/**
 * Tour list page driven by the presenter through TourListView. The three view fields are filled by
 * TourListFragment_ViewBinding and are null outside the bound period.
 */
public class TourListFragment extends m implements TourListView {

    LinearLayout noResultTextViev;
    RecyclerView toursRecyclerView;
    ProgressBar progressBar;

    private TourListActions presenter;
    private TourListAdapter adapter;
    private Unbinder unbinder;

    public static TourListFragment newInstance() {
        return new TourListFragment();
    }

    @Override public void X() {
        super.X();
    }

    /**
     * Order matters: unbinder.a() nulls the view fields, so the presenter is stopped first. A
     * second unbind throws IllegalStateException.
     */
    @Override public void Z() {
        super.Z();
        presenter.stop();
        unbinder.a();
    }

    @Override public View a(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tour_list, container, false);
        // Binding must come first, because the RecyclerView setup below reads a field that is null
        // until bound.
        unbinder = ButterKnife.a(this, view);

        adapter = new TourListAdapter(p());
        toursRecyclerView.setHasFixedSize(true);
        ba divider = new ba(toursRecyclerView.getContext(), 1);
        toursRecyclerView.a(divider);
        toursRecyclerView.setAdapter(adapter);

        // Runs only after the views and adapter exist, since showTours writes to both. presenter
        // comes from c(Bundle).
        presenter.start();
        return view;
    }

    @Override public void showError(int titleRes, String message) {
        n.a_2 diabobBuilder = new n.a_2(w());
        diabobBuilder.c(titleRes);
        diabobBuilder.a(message);
        diabobBuilder.a(R.drawable.ic_message_error);
        diabobBuilder.b(R.string.ok, null);
        diabobBuilder.c();
    }

    @Override public void a(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_tourlist, menu);
    }

    @Override public void showTours(List<TourSummary> tours) {
        adapter.a(tours);
        adapter.c();
        // An empty list shows the no-result layout, and any non-empty list hides it again.
        setNoResultVisible(tours.isEmpty());
    }

    public void setNoResultVisible(boolean  visible) {
        noResultTextViev.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override public boolean b(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.action_refresh:
            presenter.loadTours();
            return true;
        }
        return super.b(item);
    }

    @Override public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    @Override public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        k(true);
        h(true);
        // a() and Z() both dereference presenter, so it must be assigned before either runs.
        presenter = new TourListPresenter(this);
    }

    @Override public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

}
