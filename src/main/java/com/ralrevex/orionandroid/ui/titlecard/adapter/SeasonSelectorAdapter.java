/*
 * Season picker built on RecyclerViewAdapter. Each row shows the "seriesNumber" value from its
 * ContentValues. The row whose number equals selectedPosition is highlighted. selectedPosition
 * holds a series number, not a list index. Clicks update the selection first and then reach the
 * caller's listener.
 */
package com.ralrevex.orionandroid.ui.titlecard.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import by.istin.android.xcore.callable.IRecyclerViewClickListener;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.extensions.util.StringUtil;

import java.util.Collection;

public class SeasonSelectorAdapter extends RecyclerViewAdapter {
    private IRecyclerViewClickListener<ContentValues> clickListener2;
    /**
     * Series number of the highlighted season. -1 means no season is selected.
     */
    private int selectedPosition = -1;

    private Context context;

    public SeasonSelectorAdapter(Context context, int layoutId, Collection<ContentValues> items) {
        super(context, layoutId, items);
        this.context = context;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, ContentValues values, int position) {
        SeasonViewHolder viewHolder = (SeasonViewHolder) holder;
        String seriesNumber = values.getAsString("seriesNumber");
        viewHolder.textView.setText(seriesNumber);
        // A non-empty seriesNumber must be numeric text for this comparison. For example, with
        // selectedPosition 2, the row showing "2" is highlighted.
        if(!StringUtil.isEmpty(seriesNumber) && selectedPosition == Integer.valueOf(seriesNumber)){
            viewHolder.textView.setTextColor(Color.BLACK);
            viewHolder.textView.setBackgroundResource(R.drawable.bg_season);
            viewHolder.textView.setSelected(true);
        } else {
            // Styling is reset explicitly because recycled holders may still show the selected
            // look.
            viewHolder.textView.setBackgroundResource(0);
            viewHolder.textView.setTextColor(context.getResources()
                                                     .getColor(R.color.Gloom));
            viewHolder.textView.setSelected(false);
        }
    }

    @Override
    public void setRecyclerViewClickListener(IRecyclerViewClickListener<ContentValues> clickListener) {
        clickListener2 = clickListener;
        super.setRecyclerViewClickListener(new IRecyclerViewClickListener<ContentValues>() {
            @Override
            public void onItemClick(final View view, final int position, final ContentValues data) {
                Integer seriesNumber = data.getAsInteger("seriesNumber");
                // A row without a seriesNumber clears the selection.
                setSelectedPosition(seriesNumber != null ? seriesNumber : -1);
                if(clickListener2 != null) {
                    clickListener2.onItemClick(view, position, data);
                }
            }
        });
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Refreshes every row so the old and new highlights are both redrawn.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder getHolder(View item) {
        return new SeasonViewHolder(item);
    }

    final class SeasonViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public SeasonViewHolder(final View view) {
            super(view);

            // The item layout must contain a TextView with id android.R.id.text1.
            textView = (TextView) view.findViewById(android.R.id.text1);
            textView.setSingleLine();
        }
    }
}
