/*
 * A RecyclerView DiffUtil callback over snapshots of an old and a new list of favorite-channel
 * items. Two rows are treated as the same channel when their ids match, and as unchanged only when
 * the items are equal. Every changed pair reports a non-null payload.
 */
package com.ralrevex.orionandroid.ui.settings.tvsetting.obo;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.channel.IFavoriteChannelModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FavoriteChannelDiffUtils extends DiffUtil.Callback {
    private final List<IFavoriteChannelModel.IFavoriteChannelItem> mOldItems;
    private final List<IFavoriteChannelModel.IFavoriteChannelItem> mNewItems;

    FavoriteChannelDiffUtils(Collection<IFavoriteChannelModel.IFavoriteChannelItem> oldItems,
                             Collection<IFavoriteChannelModel.IFavoriteChannelItem> newItems) {
        // Copying into lists gives position-based access for any collection, and later changes to
        // the source collections do not affect the diff.
        mOldItems = new ArrayList<>(oldItems);
        mNewItems = new ArrayList<>(newItems);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return mOldItems.get(oldItemPosition).equals(mNewItems.get(newItemPosition));
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return StringUtil.isEquals(mOldItems.get(oldItemPosition).getId(), mNewItems.get(newItemPosition).getId());
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // A constant non-null payload makes RecyclerView rebind a changed row with a payload
        // instead of treating it as a full replacement.
        return true;
    }

    @Override
    public int getNewListSize() {
        return mNewItems.size();
    }

    @Override
    public int getOldListSize() {
        return mOldItems.size();
    }

}
