/*
 * Builds a Paginate instance for a RecyclerView in which the loading row spans the given span
 * count and the load trigger grows with it.
 */
package com.ralrevex.m4w.ui.adapter.pagination;

import androidx.recyclerview.widget.RecyclerView;

import com.paginate.Paginate;
import com.paginate.recycler.LoadingListItemSpanLookup;

public class PaginateCreator {
    public static Paginate with(RecyclerView recyclerView, Paginate.Callbacks callbacks, final int spanCount) {
        return Paginate.with(recyclerView, callbacks)
                .setLoadingListItemSpanSizeLookup(new LoadingListItemSpanLookup() {
                    @Override
                    public int getSpanSize() {
                        return spanCount;
                    }
                })
                .setLoadingTriggerThreshold(spanCount * 3)
                .build();
    }
}
