/*
 * Shows one spot as a pager page with its name and primary image, and reports a tap anywhere on
 * the page to the host activity as that spot's id. onAttach requires the host to implement
 * OnSpotSelectedListener and stores it; onDetach clears it. onCreate reads the file URL and spot
 * id from the arguments set by newInstance and looks up the Spot in the CurrentTour singleton.
 * onCreateView, which runs after onCreate, uses that Spot and URL to fill the views.
 */
package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alnenex.apps.android.leogal.R;
import com.alnenex.apps.android.leogal.data.CurrentTour;
import com.alnenex.apps.android.leogal.tour.Spot;

/**
 * @brief Class that represents a fragment showing a spot's name and image.
 */
public class SpotViewPagerFragment extends Fragment {

    private static final String SPOT_ID_KEY =
            SpotViewPagerFragment.class.getName() + ".SPOT_ID";
    private static final String FILE_URL_KEY =
            SpotViewPagerFragment.class.getName() + ".FILE_URL";
    ImageView image;
    TextView name;
    private Unbinder unbinder;
    /**
     * Non-null only between onAttach and onDetach.
     */
    private OnSpotSelectedListener listener;
    private String fileUrl;
    private String spotId;
    /**
     * Looked up once in onCreate; onCreateView reads its name and primary file name.
     */
    private Spot spot;

    /**
     * The spotId is stored under SPOT_ID_KEY and later looked up with getSpotById.
     */
    public static SpotViewPagerFragment newInstance(String fileUrl,
                                                    String spotId) {
        SpotViewPagerFragment fragment = new SpotViewPagerFragment();
        Bundle args = new Bundle();
        args.putString(FILE_URL_KEY, fileUrl);
        args.putString(SPOT_ID_KEY, spotId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails at attach time with a
        // RuntimeException, not later on the first click.
        if (context instanceof OnSpotSelectedListener) {
            listener = (OnSpotSelectedListener) context;
        } else {
            throw new RuntimeException(
                    context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments fall back to empty strings for both the URL and the spot id.
        fileUrl = getArguments() != null ? getArguments().getString(FILE_URL_KEY) : "";
        spotId = getArguments() != null ? getArguments().getString(SPOT_ID_KEY) : "";

        // Spot info
        CurrentTour current = CurrentTour.getInstance();
        // The spot comes from whichever tour CurrentTour holds when the fragment is created.
        spot = current.getCurrentTour().getSpotById(spotId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.spot_viewpager_fragment,
                container, false);
        unbinder = ButterKnife.bind(this, rootView);

        rootView.setOnClickListener((View view) -> {
            // The listener is copied to a local because onDetach() sets it to null, and a click after
            // that is ignored.
            OnSpotSelectedListener currentListener = listener;
            if (currentListener != null) {
                currentListener.onSpotSelected(spotId);
            }
        });

        name.setText(spot.getName());
        final String fileName = spot.getPrimaryFileName();
        // The image is loaded only for a non-empty file name. The location is plain concatenation
        // with no separator added, so fileUrl "tours/t1/" and "a.jpg" give "tours/t1/a.jpg", and
        // fileUrl must carry its own trailing separator.
        if (fileName != null && !fileName.isEmpty()) {
            final String imageLocation = fileUrl + fileName;
            RequestBuilder<Drawable> imageRequest =
                    Glide.with(this).load(imageLocation);
            imageRequest.apply(RequestOptions.centerCropTransform());
            imageRequest.apply(RequestOptions.errorOf(R.drawable.ic_no_image));
            imageRequest.into(image);
        } else {
            // With no file name the placeholder is shown and no Glide request is made.
            image.setImageResource(R.drawable.ic_no_image);
        }
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Nulling the listener drops the reference to the host activity; the click lambda checks
        // for null after this.
        listener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound image and name views, which requires onCreateView to have bound them.
        unbinder.unbind();
    }

    /**
     * @brief This interface must be implemented by activities that contain
     * this fragment to allow an interaction in this fragment to be
     * communicated to the activity.
     */
    public interface OnSpotSelectedListener {
        void onSpotSelected(String spotId);
    }
}
