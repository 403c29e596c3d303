/*
 * Feeds a RecyclerView with tour summaries. setItems replaces the list, onCreateViewHolder
 * inflates one listitem_tour row per holder, and onBindViewHolder fills a recycled holder with
 * name, publish date, spot count and image. Each holder keeps the TourSummary it was last bound
 * to. Tapping the row packs that summary into intent extras and opens TourActivity, which rebuilds
 * the summary from them.
 */
package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;

import butterknife.ButterKnife;

import com.alnenex.apps.android.leogal.R;
import com.alnenex.apps.android.leogal.data.TourFiles;
import com.alnenex.apps.android.leogal.data.NetworkMonitor;
import com.alnenex.apps.android.leogal.tour.Tour;
import com.alnenex.apps.android.leogal.tour.TourSummary;

import org.apache.commons.lang3.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TourListAdapter extends RecyclerView.Adapter<TourListAdapter.ViewHolder> {

    private final Activity activity;

    /**
     * Owned by the adapter. setItems copies into it, so the caller's list can change later without
     * affecting what is shown.
     */
    private final List<TourSummary> items = new ArrayList<>();

    public TourListAdapter(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.listitem_tour, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final TourSummary tourSummary = items.get(position);
        // Overwritten on every bind, so a recycled holder opens the tour it currently shows.
        holder.tourSummary = tourSummary;
        holder.name.setText(tourSummary.getName());
        // Created per bind with the default locale. dd.MM.yyyy gives a two-digit day and month and
        // a four-digit year, separated by dots.
        final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

        // getLastPublishDate is treated as seconds and scaled to the milliseconds that
        // SimpleDateFormat expects.
        final String publishDate = sdf.format(tourSummary.getLastPublishDate() * 1000L);

        // The count is passed twice. The first picks the plural form and the second fills its
        // format argument, so 3 selects the other form and prints 3 in it.
        final String spotCountText = activity.getResources().getQuantityString(R.plurals.spot_count, tourSummary.getSpotCount(), tourSummary.getSpotCount());

        holder.lastPublishDate.setText(publishDate + "  \u2022  " + spotCountText);
        final String uri;
        // An image is tried only when both directory and image pass the StringUtils.isEmpty check. Downloaded
        // tours load from the local tour path; other tours load only while the network is
        // available.
        if (!StringUtils.isEmpty(tourSummary.getDirectory()) && !StringUtils.isEmpty(tourSummary.getImage())) {
            if (tourSummary.isDownloaded()) {
                uri = TourFiles.joinTourPath(tourSummary.getId(), tourSummary.getImage());
            } else if (NetworkMonitor.isNetworkAvailable()) {
                // The base comes from the system property leogal.media.url when it is set. For
                // directory abc and image cover.jpg, the result is the base followed by
                // media/abc/cover.jpg.
                uri = System.getProperty("leogal.media.url", "https://media.tours.example/") + "media/" + tourSummary.getDirectory() + "/" + tourSummary.getImage();
            } else {
                uri = null;
            }
        } else {
            uri = null;
        }

        if (uri != null) {
            final RequestBuilder<Drawable> requestBuilder = Glide.with(activity)
                    .load(uri);
            requestBuilder.apply(RequestOptions.centerCropTransform());
            requestBuilder.apply(RequestOptions.errorOf(R.drawable.ic_no_image));
            requestBuilder.into(holder.image);

            Log.d("HTTP", uri);
        } else {
            holder.image.setImageResource(R.drawable.ic_no_image);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Clears and then copies. A null list throws NullPointerException after the old items are
     * already gone.
     */
    public void setItems(List<TourSummary> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        ImageView image;

        TextView name;

        TextView lastPublishDate;

        private TourSummary tourSummary;

        private ViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Puts the same eleven extras that TourActivity.onCreate reads back into a
            // TourSummary. A key added on one side must also be added on the other.
            final Intent intent = new Intent(view.getContext(), TourActivity.class);
            intent.putExtra(Tour.EXTRA_TOUR_ID, tourSummary.getId());
            intent.putExtra(Tour.EXTRA_TOUR_NAME, tourSummary.getName());
            intent.putExtra(Tour.EXTRA_TOUR_SPOT_COUNT, tourSummary.getSpotCount());
            intent.putExtra(Tour.EXTRA_TOUR_LAST_PUBLISH_DATE, tourSummary.getLastPublishDate());
            intent.putExtra(Tour.EXTRA_TOUR_VISIBILITY, tourSummary.getVisibility());
            intent.putExtra(Tour.EXTRA_TOUR_SIZE, tourSummary.getSize());
            intent.putExtra(Tour.EXTRA_TOUR_DESCRIPTION, tourSummary.getDescription());
            intent.putExtra(Tour.EXTRA_TOUR_IMAGE, tourSummary.getImage());
            intent.putExtra(Tour.EXTRA_TOUR_DIRECTORY, tourSummary.getDirectory());
            intent.putExtra(Tour.EXTRA_TOUR_DOWNLOADED, tourSummary.isDownloaded());
            intent.putExtra(Tour.EXTRA_TOUR_ORDERED, tourSummary.isOrdered());
            activity.startActivity(intent);
        }
    }
}
