package com.ralrevex.m4w.search.presentation.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrevex.m4w.ui.adapter.base.BaseRecyclerViewAdapter;
import com.ralrevex.m4w.ui.adapter.base.BaseRecyclerViewVH;
import com.ralrevex.orionandroid.imageloader.ImageLoader;

/**
 * One list of search results. A tap on a row, debounced by the base adapter, reaches onClick with
 * the row's position.
 */
public abstract class BaseSearchAdapter extends BaseRecyclerViewAdapter<BaseRecyclerViewVH, Object> {

    /**
     * Called for a tap on a result; the screen that owns the adapter opens the item.
     */
    public abstract void onClick(View view, int position);

    protected abstract void bind(View itemView, Object item);

    @Override
    public BaseRecyclerViewVH createViewHolder(final View view, final int viewType) {
        return new BaseRecyclerViewVH(view) {
            @Override
            public void onClick(final View view, final int position) {
                BaseSearchAdapter.this.onClick(view, position);
            }
        };
    }

    @Override
    public void onBindViewHolder(final BaseRecyclerViewVH holder, final int position) {
        bind(holder.itemView, getItemByPosition(position));
    }

    static void setText(View itemView, int id, CharSequence text) {
        TextView view = itemView.findViewById(id);
        if (view != null) {
            view.setText(text);
        }
    }

    static void setImage(View itemView, int id, String url) {
        ImageView view = itemView.findViewById(id);
        if (view != null) {
            ImageLoader.with(itemView.getContext()).url(url).into(view);
        }
    }
}
