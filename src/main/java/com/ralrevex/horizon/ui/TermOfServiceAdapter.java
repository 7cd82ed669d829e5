/*
 * Shows key/value text pairs in a list. Each key goes in the bold-capable headline and each value
 * in the message. The first row is bold and the others are regular. The constructor copies the
 * given list, so later changes to the caller's list are not shown.
 */
package com.ralrevex.horizon.ui;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TermOfServiceAdapter extends RecyclerView.Adapter<TermOfServiceAdapter.ViewHolder> {
    private final List<Map.Entry<String, String>> entries;

    public TermOfServiceAdapter(List<Map.Entry<String, String>> entries) {
        this.entries = new ArrayList<>(entries);
    }

    public boolean addItem(Map.Entry<String, String> term) {
        // Null entries are rejected. The adapter is not notified, so the caller must notify it for
        // the new row to appear.
        return term != null && entries.add(term);
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The typeface is set on every bind, so recycled views do not keep bold styling from row
        // 0.
        holder.headline.setTypeface(position == 0 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        holder.headline.setText(entries.get(position).getKey());
        holder.message.setText(entries.get(position).getValue());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_text_item, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView headline;
        TextView message;

        ViewHolder(View itemView) {
            super(itemView);
            headline = itemView.findViewById(R.id.headline);
            // The message view uses the platform's android.R.id.message id, not an app id.
            message = itemView.findViewById(android.R.id.message);
        }
    }
}
