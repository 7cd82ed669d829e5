/*
 * A base holder that turns a click on its root view into a click with the holder's adapter
 * position. The click is passed to the listener the adapter installs.
 */
package com.ralrevex.m4w.ui.adapter.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.m4w.ui.adapter.listener.OnItemClickListener;

public class BaseRecyclerViewVH extends RecyclerView.ViewHolder implements View.OnClickListener, OnItemClickListener {

    OnItemClickListener clickListener;

    public BaseRecyclerViewVH(View view) {
        super(view);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(final View view, final int position) {
        // Override this method in child classes
    }

    @Override
    public final void onClick(final View view) {
        // There is no listener until the adapter sets one in onCreateViewHolder.
        if (this.clickListener == null) {
            return;
        }

        final int position = getAdapterPosition();
        // NO_POSITION occurs while the holder is being removed or a layout is pending; such clicks
        // are dropped.
        if (position != RecyclerView.NO_POSITION) {
            this.clickListener.onClick(view, position);
        }
    }
}
