/*
 * Base view holder whose onBind receives the adapter's data item for its position, typed by Data.
 */
package com.ralrevex.m4w.ui.adapter.aggregator;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseRepresentationViewHolder<Data> extends RecyclerView.ViewHolder {

    public BaseRepresentationViewHolder(final View itemView) {
        super(itemView);
    }

    public abstract void onBind(Data data);
}
