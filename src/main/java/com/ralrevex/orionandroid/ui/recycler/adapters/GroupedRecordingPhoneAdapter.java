/*
 * Shows grouped recordings as one flat list with sticky headers and lets the user select rows for
 * deletion. Rows that share a season number share one header, which shows the channel title and
 * season number of the row it is built for. Selected items are kept in a HashSet. Row clicks,
 * poster clicks and check changes reach that set through listeners that are handed to each view
 * holder when it is created, so the listener setters must be called before rows are created.
 * setItems must run before deleteSelected, selectAll, setEditModeEnabled or getHeaderId, because
 * items stays null until then and only getItemCount checks for that.
 */
package com.ralrevex.orionandroid.ui.recycler.adapters;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.base.recyclerview.AbstractRecyclerViewAdapter;
import com.ralrevex.horizon.ui.recycler.abstraction.IEditMode;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.componentprovider.resourceprovider.IResourceDependencies;
import com.ralrevex.orionandroid.extensions.common.IFunction;
import com.ralrevex.orionandroid.extensions.common.IProcedure;
import com.ralrevex.orionandroid.ui.myvideos.GroupedRecordingItemViewHolder;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.orionandroid.viewmodel.recording.IGroupedRecordingItem;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.RecordingState;
import com.ralrevex.orionandroid.viewmodel.tile.ITileTextLine;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class GroupedRecordingPhoneAdapter<T extends IGroupedRecordingItem>
        extends AbstractRecyclerViewAdapter<T, GroupedRecordingItemViewHolder>
        implements IEditMode, GroupedRecordingItemViewHolder.IEditModeStateHolder, StickyRecyclerHeadersAdapter<GroupedRecordingPhoneAdapter.SeasonHeaderViewHolder> {

    private final LayoutInflater inflater;
    private boolean editMode;
    private boolean selectionAllowed;
    /**
     * Holds the rows ticked in edit mode. As a HashSet it ignores duplicate adds, and
     * getSelectedItems hands out this same set.
     */
    private final Collection<T> selectedItems = new HashSet<>();
    private IProcedure<T> onItemClickListener;
    private IProcedure<T> onPosterClickListener;
    private IFunction<Integer, Boolean> selectedCountListener;
    private List<? extends T> items;
    private ITileTextLine boxOnlyLine;

    /**
     * Field initializers run before the constructor body, so this lazy Koin lookup is ready when
     * the constructor first reads it.
     */
    private final Lazy<IResourceDependencies> resourceDependencies = KoinJavaComponent.inject(IResourceDependencies.class);

    public GroupedRecordingPhoneAdapter(Context context, boolean selectionAllowed) {
        this.inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
        this.selectionAllowed = selectionAllowed;
        // Built once and reused as the third line of every available box-only row.
        boxOnlyLine = ITileTextLine.Impl.getBuilder().setText(resourceDependencies.getValue().getRecordingResourceProvider().getBoxOnlyMessage()).build();
    }

    /**
     * Null-checked count report. Several methods below call selectedCountListener directly and
     * need it set first.
     */
    private void notifySelectedCountChanged() {
        if (selectedCountListener != null) {
            selectedCountListener.apply(selectedItems.size());
        }
    }

    @Override
    public void deleteSelected() {
        int i = 0;
        Iterator<? extends T> iterator = items.iterator();
        while (iterator.hasNext()) {
            T item = iterator.next();
            if (selectedItems.contains(item)) {
                notifyItemRemoved(i);
                iterator.remove();
                i--;
            }
            i++;
        }
        selectedItems.clear();
        selectedCountListener.apply(selectedItems.size());
    }

    @Override
    public long getHeaderId(int position) {
        // The sticky-header library groups neighbouring rows whose ids match, so the season number
        // decides which rows share a header.
        return items.get(position).getSeasonNumber();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public List<? extends T> getItems() {
        return items;
    }

    @Override
    public Collection<T> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public boolean isEditModeActive() {
        return  editMode;
    }

    @Override
    public boolean isEditModeEnabled() {
        return editMode;
    }

    @Override
    public void onBindHeaderViewHolder(SeasonHeaderViewHolder holder, int position) {
        T item = items.get(position);
        final Integer seasonNumber = item.getSeasonNumber();
        TextView channelTitleView = holder.channelTitleView;
        Context context = channelTitleView.getContext();
        // A PIN-locked adult recording shows a generic adult label instead of its channel name.
        if (item.isAdult() && item.isPinLocked()) {
            channelTitleView.setText(context.getString(R.string.TV_GUIDE_ADULT));
        } else {
            channelTitleView.setText(item.getChannelTitle());
        }
        UiUtil.setVisibility(channelTitleView, View.VISIBLE);
        UiUtil.setVisibility(holder.seasonNumberView, View.VISIBLE);
        // Integer.MAX_VALUE is the season number this code treats as no season, so the season text
        // is left empty.
        if (seasonNumber == Integer.MAX_VALUE) {
            holder.seasonNumberView.setText("");
        } else {
            holder.seasonNumberView.setText(String.format(context.getString(R.string.SAVED_CONTENT_SEASON_NUMBER), String.valueOf(seasonNumber)));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull GroupedRecordingItemViewHolder holder, int position) {
        T item = items.get(position);
        holder.onBind(item, isEditModeEnabled(), selectionAllowed, selectedItems.contains(item));

        // Runs after onBind so that the box-only text replaces whatever third line onBind set.
        if (item.isAvailable() && item.isBoxOnly()) {
            holder.getRecordingItemView().setThirdLine(boxOnlyLine);
        }
        super.onBindViewHolder(holder, position);

    }

    @Override
    public SeasonHeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_grouped_recordings_header, parent, false);
        return new SeasonHeaderViewHolder(header);
    }

    @Override
    public GroupedRecordingItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_item_grouped_recording, parent, false);
        GroupedRecordingItemViewHolder seasonViewHolder = new GroupedRecordingItemViewHolder<>(view, this);
        seasonViewHolder.setOnSelectItemListener(selectListener);
        seasonViewHolder.setOnClickListener(onItemClickListener);
        seasonViewHolder.setOnPosterClickListener(onPosterClickListener);
        return seasonViewHolder;
    }

    @Override
    public void selectAll() {
        // The listener is called after each add, so it sees the count rise one row at a time. Rows
        // that were already selected leave the count unchanged.
        Iterator it = items.iterator();
        while (it.hasNext()) {
            T item = (T) it.next();
            selectedItems.add(item);
            selectedCountListener.apply(selectedItems.size());
        }
        this.notifyDataSetChanged();
    }

    @Override
    public void setEditModeEnabled(boolean editMode) {
        this.editMode = editMode;
        // Leaving edit mode deselects every item in the current list and reports the count after
        // each removal.
        if (!editMode) {
            Iterator it = items.iterator();
            while (it.hasNext()) {
                T item = (T) it.next();
                selectedItems.remove(item);
                selectedCountListener.apply(selectedItems.size());
            }
        }
        closeAllDeleteViews();
        this.notifyDataSetChanged();
    }

    @Override
    public void setItems(List<? extends T> items) {
        // Copies the list so that deleteSelected can remove from its own ArrayList without
        // changing the caller's list.
        this.items = new ArrayList<>(items);
        closeAllDeleteViews();
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(IProcedure<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnPosterClickListener(IProcedure<T> onItemClickListener) {
        this.onPosterClickListener = onItemClickListener;
    }

    @Override
    public void setOnSelectedCountChangeListener(IFunction<Integer, Boolean> listener) {
        this.selectedCountListener = listener;
    }

    @Override
    public void setSeasonsPosterUrl(List list) {
    }

    @Override
    public void unSelectAll() {
        selectedItems.clear();
        selectedCountListener.apply(selectedItems.size());
        this.notifyDataSetChanged();
    }

    /**
     * Ticking or unticking a PLANNED recording applies the same state to every PLANNED item, then
     * refreshes the whole list so the other rows redraw their check state. Any other recording
     * toggles only itself. The count is reported in both cases.
     */
    private final IProcedure<Pair<T, Boolean>> selectListener = pair -> {
    if (RecordingState.PLANNED.getStringKey().equals(pair.first.getRecordingState())) {
        boolean isChecked = pair.second;
        for (T item : items) {
            if (RecordingState.PLANNED.getStringKey().equals(item.getRecordingState())) {
                if (isChecked) {
                    selectedItems.add(item);
                } else {
                    selectedItems.remove(item);
                }
            }
        }
        notifyDataSetChanged();
    } else {
        if (pair.second) {
            selectedItems.add(pair.first);
        } else {
            selectedItems.remove(pair.first);
        }
    }
    notifySelectedCountChanged();
};

    /**
     * Keeps the header's season and channel text views so binding does not search the view again.
     */
    static final class SeasonHeaderViewHolder extends RecyclerView.ViewHolder {
        final TextView seasonNumberView, channelTitleView;

        SeasonHeaderViewHolder(View itemView) {
            super(itemView);
            this.seasonNumberView = itemView.findViewById(R.id.header_list_item_season_number);
            this.channelTitleView = itemView.findViewById(R.id.header_list_item_channel_title);
        }
    }
}
