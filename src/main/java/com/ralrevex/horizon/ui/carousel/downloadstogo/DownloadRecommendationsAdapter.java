/*
 * Adapts a list of download recommendation items into poster tiles for a RecyclerView. The adapter
 * owns its item list and replaces it only through updateItems, which diffs old and new lists by
 * item id and dispatches the minimal change set. Each bound poster is loaded through ImageLoader
 * with a fallback drawable chosen by whether the item is replay TV. Every tile shares one click
 * listener that hands the clicked item view, not a position, to the callback given at
 * construction.
 */
package com.ralrevex.horizon.ui.carousel.downloadstogo;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.helper.VectorHelper;
import com.ralrevex.horizon.ui.recycler.adapters.SimpleDiffCalculator;
import com.ralrevex.orionandroid.extensions.common.ISuccess;
import com.ralrevex.orionandroid.imageloader.ImageLoader;
import com.ralrevex.orionandroid.imageloader.common.StorageCacheStrategy;
import com.ralrevex.orionandroid.viewmodel.recommendations.downloads.model.IDownloadRecommendationItem;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function2;

public class DownloadRecommendationsAdapter extends RecyclerView.Adapter<DownloadRecommendationsAdapter.PosterViewHolder> {
    /**
     * Backing list for getItemCount and onBindViewHolder; getItems returns this same object, so
     * edits made through it reach the RecyclerView without any change notification.
     */
    private final List<IDownloadRecommendationItem> items = new ArrayList<>();
    private final ISuccess<View> itemClickCallback;
    private final LayoutInflater inflater;
    /**
     * Pixel camera distance derived from screen density, applied to new tiles only on devices
     * whose manufacturer matches HUAWEI.
     */
    private final float cameraDistance;
    /**
     * Single instance shared by every tile; the callback receives the clicked item view and has to
     * map it back to an item itself.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() { // NOPMD
        @Override
        public void onClick(View view) {
            itemClickCallback.success(view);
        }
    };

    public DownloadRecommendationsAdapter(Context context, ISuccess<View> clickCallback) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scales 1280 by density, e.g. a density of 3.0 gives a camera distance of 3840.
        cameraDistance = metrics.density * 1280;

        this.itemClickCallback = clickCallback;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public List<IDownloadRecommendationItem> getItems() {
        return this.items;
    }

    @Override
    public void onBindViewHolder(@NonNull PosterViewHolder holder, int position) {
        ImageView poster = holder.poster;
        IDownloadRecommendationItem vmItem = this.items.get(position);
        Context context = poster.getContext();
        // Replay TV items fall back to the linear icon and all others to the on-demand icon when
        // the poster fails to load; both branches cache the source image on disk and cross-fade.
        if (vmItem.isReplayTv()) {
            ImageLoader.with(context)
                    .url(vmItem.getPosterUrl())
                    .diskCacheStrategy(StorageCacheStrategy.SOURCE)
                    .crossFade()
                    .errorDrawable(VectorHelper.getDrawable(context, R.drawable.ic_fallback_linear))
                    .into(poster);
        } else {
            ImageLoader.with(context)
                    .url(vmItem.getPosterUrl())
                    .crossFade()
                    .diskCacheStrategy(StorageCacheStrategy.SOURCE)
                    .errorDrawable(VectorHelper.getDrawable(context, R.drawable.ic_fallback_on_demand))
                    .into(poster);
        }
        // Reassigned on every bind, but it is always the same listener, so recycled views never
        // keep a stale one.
        holder.itemView.setOnClickListener(this.clickListener);
    }

    @NonNull
    @Override
    public DownloadRecommendationsAdapter.PosterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = this.inflater
                .inflate(R.layout.adapter_item_download_recommendation, parent, false);

        // Upper-casing the manufacturer makes the match case-insensitive, so "Huawei" or "huawei"
        // also gets the camera distance.
        if (Build.MANUFACTURER.toUpperCase().contains("HUAWEI")) {
            v.setCameraDistance(this.cameraDistance);
        }

        return new PosterViewHolder(v);
    }

    @UiThread
    public void updateItems(List<IDownloadRecommendationItem> itemsList) {
        // Two items count as the same entry when their ids are equal; content changes are left to
        // the diff calculator.
        Function2<IDownloadRecommendationItem, IDownloadRecommendationItem, Boolean> diffComparator = ItemIdComparator.INSTANCE;

        // The diff runs synchronously against the current contents, so it has to happen before the
        // list is cleared; computed afterwards, it would compare the new list with itself and
        // dispatch nothing.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new SimpleDiffCalculator(this.items, itemsList, diffComparator));

        this.items.clear();
        this.items.addAll(itemsList);

        // Dispatched after the swap so that the insert, remove and move callbacks see the new item
        // count.
        result.dispatchUpdatesTo(this);
    }

    /**
     * Stateless singleton implementing the raw Kotlin Function2; the Object overload casts both
     * arguments and delegates to the typed one, so passing anything other than recommendation
     * items throws ClassCastException, and a null id on the first item throws
     * NullPointerException.
     */
    static final class ItemIdComparator implements Function2 {
        private static final ItemIdComparator INSTANCE = new ItemIdComparator();

        private ItemIdComparator() {
        }

        public final boolean invoke(IDownloadRecommendationItem firstItem, IDownloadRecommendationItem secondItem) {
            return firstItem.getId().equals(secondItem.getId());
        }

        @Override
        public Object invoke(Object o1, Object o2) {
            return invoke((IDownloadRecommendationItem) o1, (IDownloadRecommendationItem) o2);
        }
    }

    /**
     * Caches the poster ImageView (view_poster) from the inflated tile so binding does not look it
     * up again.
     */
    static final class PosterViewHolder extends RecyclerView.ViewHolder {
        private final ImageView poster;

        PosterViewHolder(View itemView) {
            super(itemView);

            this.poster = itemView.findViewById(R.id.view_poster);
        }
    }
}
