/*
 * Feeds a RecyclerView one row per spot of a tour, showing the spot's name, primary image and
 * overall progress. The adapter keeps its own list of spots, filled by setSpots, and a tour id
 * that TourFiles uses to build image paths. Each ViewHolder remembers the spot bound to it, and a
 * row click hands that spot's id to the OnSpotClickListener, which SpotListActivity implements to
 * show its options sheet.
 */
package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;

import butterknife.ButterKnife;

import com.alnenex.apps.android.leogal.R;
import com.alnenex.apps.android.leogal.data.TourFiles;
import com.alnenex.apps.android.leogal.tour.Spot;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief Class that represents a recycler view's adapter of a list of spots.
 */
public class SpotListAdapter extends RecyclerView.Adapter<SpotListAdapter.ViewHolder> {

    private final Context context;
    /**
     * Owned by the adapter: setSpots copies entries into it, so later changes to the caller's list
     * do not reach it.
     */
    private final List<Spot> spots = new ArrayList<>();
    private String tourId;
    private final OnSpotClickListener listener;

    public SpotListAdapter(Context context,
                           String tourId,
                           OnSpotClickListener listener) {
        this.context = context;
        this.tourId = tourId;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.listitem_spot, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Spot spot = spots.get(position);
        // Holders are recycled, so the bound spot is stored on every bind and onClick reports the
        // spot currently shown.
        holder.spot = spot;
        holder.name.setText(spot.getName());
        String imageLocation =
                TourFiles.joinTourPath(tourId, spot.getPrimaryFileName());
        // A null path from joinTourPath means there is nothing to load, so the placeholder is set
        // directly; a failed load also falls back to ic_no_image.
        if (imageLocation != null) {
            RequestBuilder<Drawable> imageRequest = Glide.with(context).load(imageLocation);
            imageRequest.apply(RequestOptions.centerCropTransform());
            imageRequest.apply(RequestOptions.errorOf(R.drawable.ic_no_image));
            imageRequest.into(holder.image);
        } else {
            holder.image.setImageResource(R.drawable.ic_no_image);

        }
        holder.progress.setProgress(spot.getOverallPercent());
    }

    @Override
    public int getItemCount() {
        return spots.size();
    }

    public void setSpots(List<Spot> spots) {
        // Observers are not notified here, so this must run before the adapter is attached or be
        // followed by a notify call.
        this.spots.clear();
        this.spots.addAll(spots);
    }

    public interface OnSpotClickListener {
        void showSpotOptions(String spotId);
    }

    /**
     * @brief The class that contains the interface with the spots' list UI.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        ImageView image;
        TextView name;
        ProgressBar progress;
        private Spot spot;

        private ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // spot is set in onBindViewHolder, which runs before the row is shown and can be
            // clicked.
            listener.showSpotOptions(spot.getId());
        }
    }
}
