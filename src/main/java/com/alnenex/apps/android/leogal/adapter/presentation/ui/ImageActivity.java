/*
 * Opens a zoomable PhotoView and loads into it, with Glide, the image whose URL comes in the
 * intent extra. ButterKnife binds the view and wires a close button that finishes the activity.
 */
package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;

import butterknife.ButterKnife;

import com.github.chrisbanes.photoview.PhotoView;
import com.alnenex.apps.android.leogal.R;

/**
 * Displays a single image, loaded from the URL passed in the intent, in a zoomable view.
 */
public class ImageActivity extends AppCompatActivity {
  /**
   * The key is prefixed with the class name so it cannot clash with other extras; callers must put
   * the URL under this exact key.
   */
  public static final String imageUrlExtra = ImageActivity.class.getName() + ".IMAGE_URL";

  PhotoView photoView;

  public void close() {
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_image);
    // Must come after setContentView, because binding looks up photoView in the inflated layout.
    ButterKnife.bind(this);

    RequestBuilder<Drawable> request = Glide
        .with(this)
        .load(getIntent().getStringExtra(imageUrlExtra));
    // Asks Glide for a 1600 by 1200 target size instead of the view's measured size.
    request.apply(RequestOptions.overrideOf(1600, 1200));
    // The error drawable is shown in place of the image when the load fails.
    request.apply(RequestOptions.errorOf(R.drawable.ic_no_image));
    request.into(photoView);
  }
}
