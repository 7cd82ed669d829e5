/*
 * Inflates a row holding one nested RecyclerView and fills it with person entries through
 * ActorsAdapter. Large layouts show the people as a horizontal strip, and other layouts show them
 * as a two-column vertical grid. The holder keeps only the Context, which it needs to build the
 * adapter and the layout managers on each bind.
 */
package com.ralrevex.orionandroid.ui.search.holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.ui.search.adapters.ActorsAdapter;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.orionandroid.xcore.gson.search.PersonEntry;

import java.util.List;

public class ActorsSearchSectionViewHolder extends RecyclerView.ViewHolder {

    private final Context context;

    public ActorsSearchSectionViewHolder(Context context, ViewGroup parent) {
        // Inflating against the parent with attachToRoot false applies the parent's layout params
        // but leaves attaching the row to the RecyclerView.
        super(LayoutInflater.from(context).inflate(R.layout.adapter_search_recycler_view, parent, false));
        this.context = context;
    }

    public void bindActors(List<PersonEntry> actorList, View.OnClickListener onClickListener) {
        RecyclerView embeddedRecyclerView = itemView.findViewById(R.id.search_embedded_recycler_view);
        UiUtil.setVisibility(embeddedRecyclerView, View.VISIBLE);

        // A new adapter and a new layout manager are created on every bind, so a recycled holder
        // drops the previous list and its scroll layout.
        embeddedRecyclerView.setAdapter(new ActorsAdapter(context, actorList, onClickListener));
        if (HorizonConfig.getInstance().isLarge()) {
            embeddedRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        } else {
            embeddedRecyclerView.setLayoutManager(new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false));
        }
    }
}
