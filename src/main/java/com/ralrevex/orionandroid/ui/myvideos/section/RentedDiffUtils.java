/*
 * DiffUtil callback for rented lists that copies both lists into new ArrayLists, so later changes
 * to the caller's lists do not affect a diff that is running. Rows are matched by media item id
 * and count as unchanged when isBookmarksTheSame reports their bookmarks as the same.
 */
package com.ralrevex.orionandroid.ui.myvideos.section;

import androidx.recyclerview.widget.DiffUtil;

import com.ralrevex.orionandroid.bookmarks.extensions.BookMarkKt;
import com.ralrevex.orionandroid.viewmodel.rented.IRentedItem;

import java.util.ArrayList;
import java.util.List;

public class RentedDiffUtils extends DiffUtil.Callback {
    private final List<IRentedItem> oldList;
    private final List<IRentedItem> newList;

    public RentedDiffUtils(List<IRentedItem> oldList, List<IRentedItem> newList) {
        this.oldList = new ArrayList<>(oldList);
        this.newList = new ArrayList<>(newList);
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
        return oldList.get(oldItemPosition).getMediaItemId().equals(newList.get(newItemPosition).getMediaItemId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        IRentedItem rentedItem1 = oldList.get(oldItemPosition);
        IRentedItem rentedItem2 = newList.get(newItemPosition);
        // Only the bookmarks are compared, so a difference in other fields, such as the title,
        // does not by itself mark a row changed.
        return BookMarkKt.isBookmarksTheSame(rentedItem1.getBookmark(), rentedItem2.getBookmark());
    }
}
