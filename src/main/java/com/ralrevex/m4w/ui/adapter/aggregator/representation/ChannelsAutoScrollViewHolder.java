/*
 * A channels row holder that, once an adapter is set, scrolls its list smoothly to newly inserted
 * items. It builds on the parent holder's setAdapter by registering a data observer on the adapter
 * passed in.
 */
package com.ralrevex.m4w.ui.adapter.aggregator.representation;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.m4w.ui.adapter.ChannelsLinearAdapter;
import com.ralrevex.m4w.ui.view.popup.IMenuClickListener;

final class ChannelsAutoScrollViewHolder extends ChannelsRepresentViewHolder {

    ChannelsAutoScrollViewHolder(final View view, final IMenuClickListener menuClickListener,
                                 final OnItemClickListener itemClickListener) {
        super(view, menuClickListener, itemClickListener);
    }

    @Override
    protected void setAdapter(final ChannelsLinearAdapter adapter) {
        super.setAdapter(adapter);
        // A new observer object is registered on every setAdapter call. The observer stays
        // attached to that adapter for as long as the adapter lives.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public final void onItemRangeInserted(final int positionStart, final int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                // positionStart is the index of the first inserted item, so the scroll brings the
                // start of each new batch into view.
                getRecyclerView().smoothScrollToPosition(positionStart);
            }
        });
    }
}
