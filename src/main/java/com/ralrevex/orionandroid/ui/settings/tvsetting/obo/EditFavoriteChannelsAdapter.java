/*
 * Backs an editable favorite-channel list in which each entitled channel shows a checkbox whose
 * state mirrors the item's favorite flag. Ticking a box replaces that item in mItems with an
 * updated copy and adds or removes its id in a set of selected ids. updateItems rebuilds that set
 * from every favorite item, entitled or not, and then tells the selection listener. selectAll and
 * unSelectAll build a new list in which only entitled items are flipped, and pass it through
 * updateItems so the count and the listener stay in step.
 */
package com.ralrevex.orionandroid.ui.settings.tvsetting.obo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.channel.IFavoriteChannelModel.IFavoriteChannelItem;
import com.briridor.virtuososdk.internal.interfaces.concurrent.ConcurrentHashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class EditFavoriteChannelsAdapter extends FavoriteChannelsAdapter {
    /**
     * Ids of items whose favorite flag is set. Its size is the selection count the dialog reads,
     * and being a set, duplicate ids count once.
     */
    private final Collection<String> selectedChannelIds = new ConcurrentHashSet<>();

    /**
     * Starts with no rows; the list arrives later through updateItems.
     */
    EditFavoriteChannelsAdapter(Context context) {
        this(context, Collections.emptyList());
    }

    private EditFavoriteChannelsAdapter(Context context, @NonNull Collection<IFavoriteChannelItem> items) {
        super(context, items, null);
    }

    private void notifySelectionStateChanged() {
        SelectionStateListener listener = selectionStateListener;
        if (listener != null) {
            getSelectedItemsCount();
            listener.onSelectionChanged();
        }
    }

    @Override
    public void bindHolder(ChannelViewHolder holder, IFavoriteChannelItem item) {
        super.bindHolder(holder, item);
        // The move handle is always hidden here, so the row offers no reordering in this list.
        UiUtil.setVisibility(holder.mMoveIconView, View.GONE);
        // Non-entitled channels get no checkbox, so the user cannot toggle them, and their
        // favorite flag is kept as it was.
        if (item.isEntitled()) {
            UiUtil.setVisibility(holder.favoriteCheckBox, View.VISIBLE);
            holder.favoriteCheckBox.setChecked(item.isFavorite(), false);
        } else {
            UiUtil.setVisibility(holder.favoriteCheckBox, View.GONE);
        }
    }

    public int getSelectedItemsCount() {
        return selectedChannelIds.size();
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ChannelViewHolder holder = new ChannelViewHolder(getLayoutInflater().inflate(R.layout.adapter_item_tv_settings_channel, parent, false));
        // Each holder gets its own listener, which looks up the row position only when the box is
        // clicked, so a recycled holder acts on whatever row it currently shows.
        holder.favoriteCheckBox.setOnCheckedChangeListener(new CheckedChangeListener(holder));
        return holder;
    }

    private SelectionStateListener selectionStateListener;

    public void selectAll() {
        Collection<IFavoriteChannelItem> newItems = new ArrayList<>();

        // A non-entitled favorite is copied unchanged and still counts afterwards. For example,
        // with one such channel, unSelectAll leaves the count at 1, not 0.
        for (IFavoriteChannelItem item : mItems) {
            if (item.isEntitled()) {
                newItems.add(IFavoriteChannelItem.Impl.updateFavorite(item, true));
            } else {
                newItems.add(item);
            }
        }

        updateItems(newItems);
    }

    public void setSelectionStateListener(SelectionStateListener selectionStateListener) {
        this.selectionStateListener = selectionStateListener;
    }

    public void unSelectAll() {
        Collection<IFavoriteChannelItem> newItems = new ArrayList<>();

        for (IFavoriteChannelItem item : mItems) {
            if (item.isEntitled()) {
                newItems.add(IFavoriteChannelItem.Impl.updateFavorite(item, false));
            } else {
                newItems.add(item);
            }
        }

        updateItems(newItems);
    }

    @Override
    public void updateItems(Collection<IFavoriteChannelItem> newItems) {
        // The base adapter is updated first, then the id set is rebuilt from the same items so the
        // count matches what is shown.
        super.updateItems(newItems);

        // The set is rebuilt in full on every update rather than patched, so no ids from the old
        // list remain.
        selectedChannelIds.clear();

        for (IFavoriteChannelItem newItem : newItems) {
            if (newItem.isFavorite()) {
                selectedChannelIds.add(newItem.getId());
            }
        }

        notifySelectionStateChanged();
    }


    final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        private final ChannelViewHolder holder;

        CheckedChangeListener(ChannelViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public final void onCheckedChanged(CompoundButton buttonView,
                                           boolean isChecked) {
            // The position is read at click time, not at bind time, because rows can move between
            // binds.
            int adapterPosition = holder.getAdapterPosition();
            // The item is replaced with an updated copy rather than changed in place, and the id
            // below is read from that copy.
            mItems.set(adapterPosition, IFavoriteChannelItem.Impl.updateFavorite(mItems.get(adapterPosition), isChecked));

            if (isChecked) {
                selectedChannelIds.add(mItems.get(adapterPosition).getId());
            } else {
                selectedChannelIds.remove(mItems.get(adapterPosition).getId());
            }

            notifySelectionStateChanged();
        }
    }

    interface SelectionStateListener {
        void onSelectionChanged();
    }

}
