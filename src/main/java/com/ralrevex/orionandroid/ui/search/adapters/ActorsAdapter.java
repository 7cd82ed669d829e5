/*
 * Shows a list of people, one CastAndCrewSearchSectionViewHolder row per PersonEntry, and binds
 * every row with the same click listener.
 */
package com.ralrevex.orionandroid.ui.search.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.orionandroid.ui.search.holders.CastAndCrewSearchSectionViewHolder;
import com.ralrevex.orionandroid.xcore.gson.search.PersonEntry;

import java.util.List;

public class ActorsAdapter extends RecyclerView.Adapter<CastAndCrewSearchSectionViewHolder> {
    private final Context context;
    /**
     * Keeps the caller's own list rather than a copy, so changes to it show up once the caller
     * notifies the adapter.
     */
    private final List<PersonEntry> persons;
    private final View.OnClickListener clickListener;

    public ActorsAdapter(Context context, List<PersonEntry> persons, View.OnClickListener clickListener) {
        this.context = context;
        this.persons = persons;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    @Override
    public void onBindViewHolder(CastAndCrewSearchSectionViewHolder holder, int position) {
        holder.bindPerson(persons.get(position), clickListener);
    }

    @Override
    public CastAndCrewSearchSectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, because every row uses the same holder type.
        return new CastAndCrewSearchSectionViewHolder(context);
    }
}
