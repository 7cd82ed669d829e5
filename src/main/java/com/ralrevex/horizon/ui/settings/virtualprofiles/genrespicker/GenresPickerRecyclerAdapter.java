package com.ralrevex.horizon.ui.settings.virtualprofiles.genrespicker;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.orionandroid.imageloader.ImageLoader;

/**
 * Multi-select grid adapter for genre models: each item shows a checkbox, image and title, and
 * tapping an item toggles its position in the selection kept by SelectAdapter. A tap updates the
 * selection, tells the listener the new count, then rebinds that item so its checkbox and selected
 * state follow.
 */
public class GenresPickerRecyclerAdapter extends SelectAdapter<GenresPickerRecyclerAdapter.GenreViewHolder, IVirtualProfileGenreViewModel> {
    @Override
    public GenreViewHolder createViewHolder(View view, int viewType) {
        return new GenreViewHolder(view);
    }

    @Override
    @LayoutRes
    public int getItemLayoutId(int viewType) {
        return R.layout.view_virtual_profile_recycler_view_item;
    }

    @Override
    public void onBindViewHolder(GenreViewHolder holder, int position) {
        // The superclass call comes first and applies the checked state for this position before
        // the name and image are filled in.
        super.onBindViewHolder(holder, position);
        IVirtualProfileGenreViewModel data = getItemByPosition(position);
        holder.titleView.setText(data.getName());
        holder.imageView.setContentDescription(data.getName());

        ImageLoader.with(holder.itemView.getContext())
                .url(data.getImage())
                .into(holder.imageView);
    }

    final class GenreViewHolder extends BaseViewHolder {

        /* package */ CheckBox checkBox;
        /* package */ ImageView imageView;
        /* package */ TextView titleView;

        GenreViewHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.virtual_profile_genre_item_checkbox);
            imageView = view.findViewById(R.id.virtual_profile_genre_item_image_view);
            titleView = view.findViewById(R.id.virtual_profile_genre_item_text_view);
        }

        @Override
        public final void onItemClick(View view, int position) {
            super.onItemClick(view, position);
            // Tapping a selected position deselects it and vice versa; e.g. tapping positions 2,
            // 5, then 2 again leaves only 5 and reports a count of 1.
            if (selectedPositions.contains(position)) {
                selectedPositions.remove(position);
            } else {
                selectedPositions.add(position);
            }
            if (listener != null) {
                listener.onSelectedEvent(selectedPositions.size());
            }
            // Rebinding this position re-runs onBindViewHolder, which calls setSelectedView with
            // the new state.
            notifyItemChanged(position);
        }

        @Override
        public final void setSelectedView(boolean isSelected) {
            checkBox.setChecked(isSelected);
            itemView.setSelected(isSelected);
        }
    }

}
