/*
 * Describes one kind of row: the layout resource to inflate and a factory that wraps the inflated
 * view in a view holder. The click and menu listeners set here are kept for subclasses, which can
 * pass them on to the holders they create.
 */
package com.ralrevex.m4w.ui.adapter.aggregator;

import android.view.View;

import com.ralrevex.m4w.ui.adapter.aggregator.representation.OnItemClickListener;
import com.ralrevex.m4w.ui.view.popup.IMenuClickListener;

public abstract class BaseRepresentationView {

    private int layoutId;
    protected OnItemClickListener onItemClickListener;
    protected IMenuClickListener menuClickListener;

    public BaseRepresentationView(final int layoutId) {
        this.layoutId = layoutId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public abstract BaseRepresentationViewHolder getRepresentationViewHolder(View itemView);

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnMenuClickListener(final IMenuClickListener clickListener) {
        this.menuClickListener = clickListener;
    }
}
