/*
 * Contract for a header row that creates and binds its own view holder, independent of the
 * adapter's item layout.
 */
package com.ralrevex.orionandroid.ui.titlecard.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface IRecyclerViewHeader {

    RecyclerView.ViewHolder getViewHolder(Context context, ViewGroup parent);

    void onBindViewHolder(RecyclerView.ViewHolder viewHolder);
}
