/*
 * Shows live TV channel items as tiles in a RecyclerView and sends taps to a listener supplied by
 * the owning fragment. Each bind fills a recycled tile with the channel logo, either a live still
 * or a third-party icon, a progress interval, the programme title, a time range and optional
 * badges. The row position is stored in the view's tag so one shared click handler can find the
 * item at tap time. setData, the entry point from the fragment's data interface, replaces the list
 * and refreshes only the rows whose programme title or end time changed when the count is the
 * same. When the adapter is detached, the image loader's memory is freed.
 */
package com.ralrevex.orionandroid.ui.watchtv;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.horizon.ui.tiles.cache.MemoryCache;
import com.ralrevex.horizon.ui.tiles.live.ILiveTileView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.horizonconfig.util.SettingsUtil;
import com.ralrevex.orionandroid.imageloader.ImageLoader;
import com.ralrevex.orionandroid.model.cq.Mappings;
import com.ralrevex.orionandroid.model.watchtv.IWatchTvModel;

import java.util.ArrayList;
import java.util.List;

public class WatchTvAdapter extends RecyclerView.Adapter<WatchTvAdapter.WatchTvHolder>
        implements BaseWatchTvModelFragment.ISetWatchTvData {
    private final OnItemCLickListener clickListener;
    private final MemoryCache memoryCache;
    private final Context context;
    private final View.OnClickListener itemClickHandler;
    private List<IWatchTvModel.IWatchTvItem> items;
    private LayoutInflater inflater;
    private boolean isGridMode;

    /**
     * A null context falls back to ContextHolder. The list is copied, so later changes to the
     * caller's list do not alter the rows shown.
     */
    WatchTvAdapter(Context context, boolean isGridMode, List<IWatchTvModel.IWatchTvItem> items, OnItemCLickListener listener) {
        this.context = context == null ? ContextHolder.get() : context;
        memoryCache = MemoryCache.Impl.get();
        this.items = new ArrayList<>(items);
        this.isGridMode = isGridMode;
        clickListener = listener;

        // One handler is shared by every row. It reads the position that onBindViewHolder put in
        // the view tag and looks the item up in the current items list, so it always follows the
        // latest setData.
        itemClickHandler = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int position = (int) v.getTag();
                clickListener.onClick(position, WatchTvAdapter.this.items.get(position));
            }
        };

    }

    /**
     * When the sizes match, old and new lists are compared index by index; otherwise the whole
     * data set is redrawn. For example, with three old and three new items where only item 1 has a
     * new title, only notifyItemChanged(1) fires; going from three items to four calls
     * notifyDataSetChanged. The new list is stored as given, and setData passes it a fresh copy.
     */
    private void updateItems(List<IWatchTvModel.IWatchTvItem> newItems) {
        List<IWatchTvModel.IWatchTvItem> oldItems = new ArrayList<>(items);
        items = newItems;

        if (newItems.size() == oldItems.size()) {
            for (int i = 0; i < oldItems.size(); i++) {
                IWatchTvModel.IWatchTvItem oldItem = oldItems.get(i);
                IWatchTvModel.IWatchTvItem newItem = newItems.get(i);
                String oldProgramTitle = oldItem == null ? null : oldItem.getCurrentProgramTitle();
                Long oldEndTime = oldItem == null ? null : oldItem.getEndTime();
                String newProgramTitle = newItem == null ? null : newItem.getCurrentProgramTitle();
                Long newEndTime = newItem == null ? null : newItem.getEndTime();
                // A null-safe title comparison: null against null counts as unchanged, and null
                // against a value counts as changed.
                boolean isItemChanged = oldProgramTitle == null ? newProgramTitle != null : !oldProgramTitle.equals(newProgramTitle);

                // A changed end time alone also triggers a rebind. Changes to other fields, such
                // as the logo or adult flag, do not trigger one while the size stays the same.
                if (isItemChanged || !(oldEndTime == null ? newEndTime == null : oldEndTime.equals(newEndTime))) {
                    notifyItemChanged(i);
                }
            }
        } else {
            notifyDataSetChanged();
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final WatchTvHolder holder, int position) {
        IWatchTvModel.IWatchTvItem item = items.get(position);
        // Holders are reused, so the text lines left by the previously bound item are cleared
        // before the new ones are set.
        holder.mLiveTileView.clearLines();
        holder.mLiveTileView.setMemoryCache(memoryCache);
        holder.mLiveTileView.viewChannelLogo(item.getChannelLogo(), item.getChannelTitle());
        boolean isMappingsEmpty;
        final Mappings mappings = HorizonConfig.getInstance().getMappings();
        isMappingsEmpty = mappings == null || mappings.getAppMap().isEmpty();
        // These are the same four conditions the fragment's click handler uses to open the
        // third-party dialog, so the icon appears exactly on the tiles that lead there. Such tiles
        // get no stream image; only the logo is passed.
        if (item.isStreamedViaExternalApp()
                && item.getExternalAppName() != null
                && item.getExternalAppStreamUrl() != null
                && !isMappingsEmpty) {
            holder.mLiveTileView.showThirdPartyIcon();
            holder.mLiveTileView.viewLiveImage(null, item.getChannelLogo());
        } else {
            holder.mLiveTileView.hideThirdPartyIcon();
            String streamImage = item.getStreamImage();
            holder.mLiveTileView.viewLiveImage(streamImage, item.getChannelLogo());
        }
        Long startTime = item.getStartTime();
        Long endTime = item.getEndTime();
        holder.mLiveTileView.setWatchProgressInterval(startTime, endTime);
        String title = item.getCurrentProgramTitle();
        holder.mLiveTileView.setFirstLine(title, "");
        String startTimeAsString = item.getCurrentListingStartTime();
        String endTimeAsString = item.getNextListingStartTime();
        // If either boundary is missing, both become "00:00", giving "00:00 - 00:00" instead of a
        // label containing "null".
        if (startTimeAsString == null || endTimeAsString == null) {
            startTimeAsString = "00:00";
            endTimeAsString = "00:00";
        }
        String timeLabel = startTimeAsString + " - " + endTimeAsString;
        holder.mLiveTileView.setSecondLine(timeLabel, "");
        if (item.isRepeatable()) {
            holder.mLiveTileView.showReplayIcon();
        }
        if (item.isAdult()) {
            holder.mLiveTileView.showAdult();
        }
        // The out-of-home badge needs both the item flag and SettingsUtil.isDe() to be true.
        boolean showOutOfHome = item.isOutOfHomeEnabled() && SettingsUtil.isDe();
        if (showOutOfHome) {
            holder.mLiveTileView.showOutOfHomeIcon();
        }

        // This stores the position that itemClickHandler reads back on a tap.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(itemClickHandler);
    }

    @Override
    public WatchTvHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // The inflater is created once from the first parent's context and reused for every later
        // holder.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        return new WatchTvHolder(inflater.inflate(R.layout.adapter_landing_watch_tv, parent, false));
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // The image memory is trimmed and then cleared once the list no longer shows tiles.
        ImageLoader.with(context).trimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        ImageLoader.with(context).clearMemory();
    }

    @Override
    public void setData(boolean isGridMode, List<IWatchTvModel.IWatchTvItem> items) {
        this.isGridMode = isGridMode;
        updateItems(new ArrayList<>(items));
    }

    public interface OnItemCLickListener {
        void onClick(int position, IWatchTvModel.IWatchTvItem item);
    }

    /**
     * Holds the tile view found under R.id.tile; the cast requires the inflated layout's tile to
     * implement ILiveTileView.
     */
    public static class WatchTvHolder extends RecyclerView.ViewHolder {
        public final ILiveTileView mLiveTileView;

        public WatchTvHolder(View itemView) {
            super(itemView);
            mLiveTileView = (ILiveTileView) itemView.findViewById(R.id.tile);
        }

    }

}
