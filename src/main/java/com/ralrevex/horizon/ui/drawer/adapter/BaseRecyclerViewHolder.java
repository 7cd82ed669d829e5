/*
 * Makes the whole row view clickable and passes each click, with the holder's adapter position, to
 * the listener the adapter sets.
 */
package com.ralrevex.horizon.ui.drawer.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, OnItemClickListener {
    OnItemClickListener itemClickListener;

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        if (itemClickListener == null) {
            return;
        }

        int position = this.getAdapterPosition();
        // NO_POSITION means the holder's position is not known, so the click is dropped.
        if (position != RecyclerView.NO_POSITION) {
            itemClickListener.onItemClick(v, position);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        //no op. Override
    }
}
