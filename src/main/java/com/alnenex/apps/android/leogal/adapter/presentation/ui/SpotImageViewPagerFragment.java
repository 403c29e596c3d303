/*
 * Shows one media page of the spot pager: Glide loads the file at fileUrl into an image view, and
 * the isImage flag chooses the overlay icon and the click action. An image shows a zoom icon and
 * opens ImageActivity when the picture is tapped. A video shows a play button that opens
 * VideoActivity, and the picture itself is not clickable. Values arrive through the arguments
 * bundle from newInstance; onCreate reads them, and onCreateView, which the fragment lifecycle
 * calls afterwards, uses them.
 */
package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alnenex.apps.android.leogal.R;

/**
 * @brief Class that represents a fragment to be passed to a SpotImagePagerAdapter.
 */
public class SpotImageViewPagerFragment extends Fragment {

    private static final String FILE_URL_KEY =
            SpotImageViewPagerFragment.class.getName() + ".FILE_URL";
    private static final String IS_IMAGE_KEY =
            SpotImageViewPagerFragment.class.getName() + ".IS_IMAGE";

    ImageView imageView;
    ImageView playButton;
    ImageView zoomButton;
    private Unbinder unbinder;

    private String fileUrl;
    private boolean isImage;

    /**
     * Values go into a Bundle rather than straight into fields. onCreate reads them back under the same
     * keys.
     */
    public static SpotImageViewPagerFragment newInstance(String fileUrl,
                                                         boolean isImage) {
        SpotImageViewPagerFragment fragment = new SpotImageViewPagerFragment();
        Bundle args = new Bundle();
        args.putString(FILE_URL_KEY, fileUrl);
        args.putBoolean(IS_IMAGE_KEY, isImage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.spot_image_viewpager_fragment,
                container, false);
        // The Unbinder is kept so onDestroyView can clear the three view fields bound here.
        unbinder = ButterKnife.bind(this, rootView);

        if (isImage) { // Image
            playButton.setVisibility(View.GONE);
            zoomButton.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(
                    (View view) -> {
                        Intent intent = new Intent(getContext(), ImageActivity.class);
                        intent.putExtra(ImageActivity.imageUrlExtra, fileUrl);
                        SpotImageViewPagerFragment.this.startActivity(intent);
                    }
            );
        } else { // Video
            playButton.setVisibility(View.VISIBLE);
            zoomButton.setVisibility(View.GONE);
            // A video page responds only to its play button, not to taps on the picture.
            imageView.setOnClickListener(null);
            playButton.setOnClickListener(
                    (View view) -> {
                        Intent intent = new Intent(getContext(), VideoActivity.class);
                        intent.putExtra(VideoActivity.EXTRA_VIDEO_URL, fileUrl);
                        SpotImageViewPagerFragment.this.startActivity(intent);
                    }
            );
        }
        // Both branches load the same fileUrl into the one image view.
        Glide.with(this).load(fileUrl).into(imageView);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fragment falls back to an empty URL and treats the page as an
        // image, since isImage is true whenever getArguments() is null.
        fileUrl = getArguments() != null ? getArguments().getString(FILE_URL_KEY) : "";
        isImage = getArguments() == null || getArguments().getBoolean(IS_IMAGE_KEY);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Relies on onCreateView having set unbinder; unbinding nulls imageView, playButton and
        // zoomButton.
        unbinder.unbind();
    }
}
