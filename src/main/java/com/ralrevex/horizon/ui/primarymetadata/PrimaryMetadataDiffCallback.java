/*
 * Tells DiffUtil how two lists of metadata entries differ: entries are matched by their content
 * description and checked for changes with equals.
 */
package com.ralrevex.horizon.ui.primarymetadata;

import androidx.recyclerview.widget.DiffUtil;

import com.ralrevex.orionandroid.extensions.util.StringUtil;

import java.util.List;

public class PrimaryMetadataDiffCallback extends DiffUtil.Callback {

    private final List<IPrimaryMetadata> oldList;
    private final List<IPrimaryMetadata> newList;

    PrimaryMetadataDiffCallback(List<IPrimaryMetadata> oldList, List<IPrimaryMetadata> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        final CharSequence oldContentDescription = oldList.get(oldItemPosition).getContentDescription();
        // Matching compares references: both entries must hold the very same description object,
        // and it must be non-empty. Entries with empty descriptions never match, so DiffUtil
        // handles them as a removal plus an insertion instead of an update.
        return oldContentDescription == newList.get(newItemPosition).getContentDescription() &&
                !StringUtil.isEmpty(oldContentDescription);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Runs only for pairs already matched above, so equals decides whether a matched row must
        // rebind.
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }
}
