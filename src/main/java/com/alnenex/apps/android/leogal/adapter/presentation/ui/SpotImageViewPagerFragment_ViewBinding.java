/*
 * Binds the picture and its play and zoom overlays from the inflated page into
 * SpotImageViewPagerFragment's fields when onCreateView calls ButterKnife.bind, and nulls them in
 * unbind.
 */
package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnenex.apps.android.leogal.R;

public class SpotImageViewPagerFragment_ViewBinding implements Unbinder {
    private SpotImageViewPagerFragment target;

    /**
     * A lookup fails with the quoted field name if its id is absent or has another view type, so
     * all three fields are set after construction.
     */
    public SpotImageViewPagerFragment_ViewBinding(SpotImageViewPagerFragment
                                                          target,
                                            View source) {
        this.target = target;
        target.imageView = Utils.findRequiredViewAsType(source, R.id.imageview, "field " +
                        "'imageView'",
                ImageView.class);
        target.playButton = Utils.findRequiredViewAsType(source, R.id.play_button, "field 'playButton'",
                ImageView.class);
        target.zoomButton = Utils.findRequiredViewAsType(source, R.id.zoom_button, "field 'zoomButton'",
                ImageView.class);
    }

    @Override
    public void unbind() {
        // Clearing target before the fields makes a repeated unbind throw.
        SpotImageViewPagerFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.imageView = null;
        target.playButton = null;
        target.zoomButton = null;
    }
}
