/*
 * Binds a spot row's image, name and progress bar into a SpotListAdapter.ViewHolder when its
 * constructor calls ButterKnife.bind; each lookup fails with the quoted field name if the id is
 * missing or of the wrong type.
 */
package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnenex.apps.android.leogal.R;

public class SpotListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SpotListAdapter.ViewHolder target;

    public SpotListAdapter$ViewHolder_ViewBinding(SpotListAdapter.ViewHolder
                                                          target, View source) {
        this.target = target;

        target.image = Utils.findRequiredViewAsType(source, R.id.spot_image, "field 'image'",
                ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.spot_name, "field 'name'",
                TextView.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'",
                ProgressBar.class);
    }

    @Override
    public void unbind() {
        // unbind nulls the three views and, because it clears target first, throws if called
        // again.
        SpotListAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.image = null;
        target.name = null;
        target.progress = null;
    }
}
