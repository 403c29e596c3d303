/*
 * Fills SpotListActivity's toolbar and spot list fields from the layout when onCreate calls
 * ButterKnife.bind, failing at once if either id is missing or of the wrong type; unbind nulls
 * them.
 */
package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnenex.apps.android.leogal.R;

public class SpotListActivity_ViewBinding implements Unbinder {
    private SpotListActivity target;

    public SpotListActivity_ViewBinding(SpotListActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'",
                Toolbar.class);
        target.spotsRecyclerView =
                Utils.findRequiredViewAsType(source, R.id.spots_recyclerview,
                        "field 'spotsRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        // Clearing target first makes a second unbind throw IllegalStateException.
        SpotListActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.toolbar = null;
        target.spotsRecyclerView = null;
    }
}
