/*
 * Stand-in for com.github.chrisbanes.photoview.PhotoView (PhotoView, not on Maven Central). A plain
 * image view without the zoom gestures; the app binds it from the layout and loads an image into it.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Zoomable image view (zooming is not provided by this stand-in).
 */
public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attr) {
        super(context, attr);
    }
}
