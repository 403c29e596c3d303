/*
 * Shows the user's tour summaries in a list and serves as the view for a presenter. The presenter
 * is created in onCreate, started once the list is built in onCreateView, and stopped in
 * onDestroyView. It is answered through showLoading, hideLoading, showTours and showError, and the
 * refresh menu item asks it to load again. Because the instance is retained, the same presenter
 * outlives activity recreation, while views and adapter are rebuilt on each onCreateView.
 */
package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DividerItemDecoration;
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

public class TourListFragment extends Fragment implements TourListView {

    /**
     * Set by TourListFragment_ViewBinding in onCreateView and nulled by unbinder.unbind() in
     * onDestroyView, so these fields are usable only while the view exists.
     */
    LinearLayout noResultView;
    RecyclerView toursRecyclerView;
    ProgressBar progressBar;

    private TourListActions presenter;
    private TourListAdapter adapter;
    private Unbinder unbinder;

    public static TourListFragment newInstance() {
        return new TourListFragment();
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Order matters: unbinder.unbind() nulls the view fields, so the presenter is stopped first. A
     * second unbind throws IllegalStateException.
     */
    @Override public void onDestroyView() {
        super.onDestroyView();
        presenter.stop();
        unbinder.unbind();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tour_list, container, false);
        unbinder = ButterKnife.bind(this, view);

        // A new adapter is made per view creation, so a recreated view starts with no rows until
        // showTours is called again.
        adapter = new TourListAdapter(getActivity());
        toursRecyclerView.setHasFixedSize(true);
        DividerItemDecoration divider = new DividerItemDecoration(toursRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
        toursRecyclerView.addItemDecoration(divider);
        toursRecyclerView.setAdapter(adapter);

        // Runs only after the views and adapter exist, since showTours writes to both. presenter
        // comes from onCreate(Bundle).
        presenter.start();
        return view;
    }

    @Override public void showError(int titleRes, String message) {
        // Builds a new dialog on each call. The OK button has no listener, so it only dismisses
        // the dialog.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        dialogBuilder.setTitle(titleRes);
        dialogBuilder.setMessage(message);
        dialogBuilder.setIcon(R.drawable.ic_message_error);
        dialogBuilder.setPositiveButton(R.string.ok, null);
        dialogBuilder.show();
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_tourlist, menu);
    }

    @Override public void showTours(List<TourSummary> tours) {
        // tours must be non-null because isEmpty() is called on it. An empty list clears the rows
        // and shows the no-result view, and any other list hides it.
        adapter.setItems(tours);
        adapter.notifyDataSetChanged();
        setNoResultVisible(tours.isEmpty());
    }

    public void setNoResultVisible(boolean  visible) {
        noResultView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // Consumes the refresh action by asking the presenter to reload, and returns true. Any
        // other item falls through to the superclass.
        case R.id.action_refresh:
            presenter.loadTours();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance across activity recreation makes onCreate, and so the presenter
        // construction below, run once per fragment rather than once per view. setHasOptionsMenu
        // is needed for onCreateOptionsMenu and the refresh item to take effect.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        // onCreateView() and onDestroyView() both dereference presenter, so it must be assigned before either runs.
        presenter = new TourListPresenter(this);
    }

    @Override public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

}
