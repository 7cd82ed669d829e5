/*
 * DiffUtil callback for network recording lists: rows are matched by recording id and count as
 * unchanged only when the two items are equal by equals. The lists are stored as given, not
 * copied.
 */
package com.ralrevex.orionandroid.ui.myvideos.section;

import androidx.recyclerview.widget.DiffUtil;

import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.IDvrRecordingItem;

import java.util.List;

public class NdvrRecordingAdapterDiffUtils extends DiffUtil.Callback {
    private final List<IDvrRecordingItem> oldList;
    private final List<IDvrRecordingItem> newList;

    public NdvrRecordingAdapterDiffUtils(List<IDvrRecordingItem> oldList, List<IDvrRecordingItem> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        Long oldId = oldList.get(oldItemPosition).getId();
        Long newId = newList.get(newItemPosition).getId();

        // Two null ids also count as the same item. So (7, 7) and (null, null) match, while (7,
        // null) does not.
        return oldId != null && oldId.equals(newId) || oldId == null && newId == null;
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }
}
