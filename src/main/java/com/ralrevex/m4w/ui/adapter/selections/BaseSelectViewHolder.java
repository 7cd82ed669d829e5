package com.ralrevex.m4w.ui.adapter.selections;

import android.view.View;

import com.ralrevex.m4w.ui.adapter.base.BaseRecyclerViewVH;

/**
 * Row of a SelectRVAdapter: holds the model bound to it and shows whether it is selected.
 */
public abstract class BaseSelectViewHolder<Model> extends BaseRecyclerViewVH {

    Model data;

    public BaseSelectViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void setSelected(boolean selected);
}
