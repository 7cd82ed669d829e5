/*
 * Shows season numbers in a RecyclerView and tracks one selected position. A tap reads the
 * position stored in the row's tag and passes it to setSelectedSeasons. When that position differs
 * from the current one and a listener exists, it is recorded, the season item is reported to
 * OnSelectSeasons and every row is rebound, so the selected state, focusability and accessibility
 * text move to the new row.
 */
package com.ralrevex.orionandroid.ui.titlecard.episodepicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker.ISeasonItem;

import java.util.ArrayList;
import java.util.List;

public class SeasonsPickerAdapter extends RecyclerView.Adapter<SeasonsPickerAdapter.SeasonViewHolder> {

    private final List<ISeasonItem> seasons;
    private Context context;
    /**
     * Null until the first selection, which leaves every row unselected.
     */
    private Integer selectedSeason;
    private final OnSelectSeasons listener;

    public SeasonsPickerAdapter(final Context context,
                                final List<ISeasonItem> seasons,
                                final OnSelectSeasons listener) {
        this.context = context;
        this.seasons = new ArrayList<>(seasons);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return seasons.size();
    }

    /**
     * Looks the id up through a new ISeasonItem.Impl, so the match depends on that class's equals.
     * Returns null instead of -1 when the id is absent, and setSelectedSeasons ignores null.
     */
    public Integer getPositionForItemById(String id) {
        int indexOfItem = seasons.indexOf(new ISeasonItem.Impl(id));
        return indexOfItem == -1 ? null : indexOfItem;
    }

    @Override
    public void onBindViewHolder(final SeasonViewHolder holder, final int position) {
        // The position is written to the tag on every bind, so a recycled view reports its current
        // position when clicked.
        holder.itemView.setTag(position);

        ISeasonItem item = seasons.get(position);

        holder.seasonsNumberView.setText(String.valueOf(item.getSeasonsNumber()));

        // Comparing through Integer.equals yields false while selectedSeason is still null, so no
        // row is selected before the first choice.
        if (Integer.valueOf(position).equals(selectedSeason)) {
            holder.rootView.setSelected(true);
            holder.rootView.setFocusable(true);
            // The selected row's description appends the localized selected text to the season
            // number.
            holder.rootView.setContentDescription(item.getSeasonsNumber() + " "
                                                          +context.getString(R.string.ACCESSIBILITY_SELECTED));
        } else {
            holder.rootView.setSelected(false);
            holder.rootView.setFocusable(false);
            holder.rootView.setContentDescription(String.valueOf(item.getSeasonsNumber()));
        }
    }

    @Override
    public SeasonViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new SeasonViewHolder(context, LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_seasons_picker, parent, false));
    }

    public void setSelectedSeasons(final Integer selectedPosition) {
        // Nothing changes for a null position, a repeat of the current position, or a missing
        // listener. For example, with 1 selected, tapping 1 does nothing, while tapping 3 reports
        // seasons.get(3) and rebinds all rows.
        if (selectedPosition != null
                && !selectedPosition.equals(selectedSeason)
                && listener != null) {
            this.selectedSeason = selectedPosition;
            listener.onSeasons(seasons.get(selectedSeason));
            notifyDataSetChanged();
        }
    }

    final class SeasonViewHolder extends RecyclerView.ViewHolder {

        private final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer position = (Integer) v.getTag();

                if (position != null) {
                    setSelectedSeasons(position);
                }
            }
        };

        final TextView seasonsNumberView;
        final View rootView;

        public SeasonViewHolder(final Context context, final View itemView) {
            super(itemView);

            itemView.setOnClickListener(clickListener);

            rootView = itemView.findViewById(R.id.seas_pick_adapter_root);
            seasonsNumberView = (TextView) itemView.findViewById(R.id.seas_pick_adapter_seasons_number);

            SeasonsPickerAdapter.this.context = context;
        }
    }

    /**
     * Callback receiving the season item at the newly selected position.
     */
    public interface OnSelectSeasons {

        void onSeasons(ISeasonItem item);

    }
}
