/*
 * A header that wraps one ready-made View. Every getViewHolder call wraps the current view in a
 * new holder, and binding does nothing, so the row shows whatever the view already contains.
 */
package com.ralrevex.orionandroid.ui.titlecard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewHeader implements IRecyclerViewHeader {

    private View view;

    public RecyclerViewHeader(View view) {
        this.view = view;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(Context context, ViewGroup parent) {
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder) {

    }

    final class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(final View view) {
            super(view);
        }
    }

    /**
     * Only affects holders created after this call.
     */
    public void setView(View view) {
        this.view = view;
    }
}
