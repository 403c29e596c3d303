/*
 * Shows tour search results in a list and serves as the view for a search presenter. onCreate
 * builds the presenter, and onCreateView builds the list before resuming it. The options menu
 * holds an always-expanded search field whose text events go to a TourSearchQueryListener given
 * this fragment. When no query is stored, the menu submits a default one. showLoading,
 * hideLoading, showResults, setEmptyState and the two error dialogs form the TourSearchView side
 * used by the presenter.
 */
package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DividerItemDecoration;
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
import com.alnenex.apps.android.leogal.presentation.TourSearchView;
import com.alnenex.apps.android.leogal.presentation.SearchPresenterImpl;
import com.alnenex.apps.android.leogal.tour.TourSummary;

import java.util.List;

/**
 * Search page sharing TourListAdapter with the list page. onDestroy() stops the presenter, while onDestroyView() only
 * pauses it before unbinding.
 */
public class TourSearchFragment extends Fragment implements TourSearchView {

    TextView noResultView;
    RecyclerView searchResultsRecyclerView;
    ProgressBar progressBar;

    /**
     * Last query text. When it is null or empty, onCreateOptionsMenu submits a default search
     * instead of restoring it.
     */
    String query;
    /**
     * Package-visible and created once in onCreate; the retained instance keeps it across view
     * recreation.
     */
    SearchPresenter presenter;
    private Unbinder unbinder;
    private TourListAdapter adapter;

    public static TourSearchFragment newInstance() {
        return new TourSearchFragment();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Runs when the retained fragment itself is destroyed, which comes after its view is gone.
        presenter.stop();
    }

    /**
     * Pause must precede unbinder.unbind(), which nulls the view fields. The full stop happens in onDestroy().
     */
    @Override public void onDestroyView() {
        super.onDestroyView();
        presenter.pause();
        unbinder.unbind();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tour_search, container, false);
        unbinder = ButterKnife.bind(this, view);

        // A fresh adapter per view, so a rebuilt list shows no rows until showResults is called
        // again.
        adapter = new TourListAdapter(getActivity());
        searchResultsRecyclerView.setHasFixedSize(true);
        DividerItemDecoration divider = new DividerItemDecoration(searchResultsRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
        searchResultsRecyclerView.addItemDecoration(divider);
        searchResultsRecyclerView.setAdapter(adapter);

        // Needs the bound views, the adapter, and the presenter created in onCreate(Bundle).
        presenter.resume();
        return view;
    }

    @Override public void showErrorMessage(int title, int message) {
        // Builds the same dialog as showError, but takes the message as a resource id instead of
        // text.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(message);
        dialogBuilder.setIcon(R.drawable.ic_message_error);
        dialogBuilder.setPositiveButton(R.string.ok, null);
        dialogBuilder.show();
    }

    @Override public void showError(int titleRes, String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        dialogBuilder.setTitle(titleRes);
        dialogBuilder.setMessage(message);
        dialogBuilder.setIcon(R.drawable.ic_message_error);
        dialogBuilder.setPositiveButton(R.string.ok, null);
        dialogBuilder.show();
    }


    @Override public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        // Assumes the search item's action view is an android.widget.SearchView; any other type
        // fails this cast.
        SearchView view = (SearchView) menu.findItem(R.id.search).getActionView();
        // Not iconified, so the field shows as an open text box rather than a search icon. The
        // maximum width set below lets it span the whole toolbar.
        view.setIconifiedByDefault(false);
        view.setOnQueryTextListener(new TourSearchQueryListener(this));
        view.setMaxWidth(Integer.MAX_VALUE);
        // StringUtils.isEmpty is true for null and for empty text. In that case a default is set
        // and submitted (true), so the listener gets a search at once. A stored query is only put
        // back as text (false), without searching.
        if (org.apache.commons.lang3.StringUtils.isEmpty(query)) {
            view.setQuery("Edersee", true);
        } else {
            view.setQuery(query, false);
        }
        view.setSubmitButtonEnabled(true);
        // Expands the item so the field is open as soon as the menu appears.
        menu.findItem(R.id.search).expandActionView();
    }

    @Override public void onDetach() {
        super.onDetach();
    }

    @Override
    public void showResults(List<TourSummary> results) {
        // Replaces the rows only; showing the no-result view is left to setEmptyState.
        adapter.setItems(results);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setEmptyState(boolean empty) {
        noResultView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Override public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained, so onCreate and the presenter construction run once per fragment while the
        // view may be rebuilt. setHasOptionsMenu lets the search menu appear.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        presenter = new SearchPresenterImpl(this);
    }

    @Override public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override public void onViewStateRestored(Bundle outState) {
        super.onViewStateRestored(outState);
    }
}
