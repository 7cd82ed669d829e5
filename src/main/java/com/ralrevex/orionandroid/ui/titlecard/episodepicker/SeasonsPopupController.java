/*
 * Runs the season popup behind the season PickerButton: setSeasons turns each season into a pair
 * of its parent id and a "label N" string, fills the popup list and applies the default selection.
 * Applying a selection sets the button text, marks the list row, dismisses the popup and reports
 * the season to the listener. setSelectedSeason may be called before setSeasons, in which case it
 * only stores the season that setSeasons later selects. A popup item tap maps the item key back to
 * a season by list lookup.
 */
package com.ralrevex.orionandroid.ui.titlecard.episodepicker;

import android.content.Context;

import androidx.core.util.Pair;

import com.ralrevex.horizon.ui.base.PickerButton;
import com.ralrevex.horizon.ui.popup.v1.HznPopupListView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.ui.titlecard.episodepicker.adapter.SeasonsPickerAdapter;
import com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker.ISeasonItem;
import com.ralrevex.ui.base.popup.HznPopupMenu;
import com.ralrevex.ui.base.popup.HznPopupOnItemClickListener;

import java.util.ArrayList;
import java.util.List;

final class SeasonsPopupController implements HznPopupOnItemClickListener {
    private final PickerButton button;
    private final HznPopupListView<String> listView;
    private final HznPopupMenu popupMenu;
    /**
     * Static, so it is shared by every controller and rewritten by each new one; all use the same
     * resource.
     */
    private static String seasonLabelFormat;
    private SeasonsPickerAdapter.OnSelectSeasons seasonSelectListener;
    List<ISeasonItem> seasons;
    /**
     * Index of the shown season in seasons; set by findSeasonIndex and applySelection and used to
     * mark the list row when the popup opens.
     */
    private Integer selectedIndex;
    private ISeasonItem selectedSeason;

    SeasonsPopupController(Context context, PickerButton button) {
        listView = new HznPopupListView<>(context);
        popupMenu = new HznPopupMenu(context, listView);
        this.button = button;
        // A season number of 3 formats as the label followed by " 3".
        seasonLabelFormat = context.getString(R.string.EPISODES_PICKER_SEASON_LABEL) + " %d";
    }

    private static String formatSeasonLabel(Integer seasonNumber) {
        return StringUtil.format(seasonLabelFormat, seasonNumber);
    }

    private void applySelection(CharSequence label, int index) {
        selectedIndex = index;
        button.setText(label);
        seasonSelectListener.onSeasons(seasons.get(index));
        listView.setSelected(index);
        popupMenu.dismiss();
    }

    private int findSeasonIndex(ISeasonItem season) {
        // A season absent from the list, or null, falls back to index 0, and the field is updated
        // as a side effect.
        int index = seasons.indexOf(season);
        selectedIndex = index == -1 ? 0 : index;
        return selectedIndex;
    }

    final void showPopup() {
        // Before setSeasons has given a list, a button tap does nothing.
        if (seasons == null) {
            return;
        }
        listView.setSelected(selectedIndex);
        popupMenu.show(button);
    }

    @Override
    public final void onItemClick(Object item, String text) {
        // The item is the parent id stored as the first value of each label pair, so a temporary
        // season is made from it and matched with indexOf, which relies on how ISeasonItem
        // compares equal.
        ISeasonItem seasonItem = new ISeasonItem.Impl((String) item);
        int index = seasons.indexOf(seasonItem);
        if (seasonSelectListener != null && index >= 0) {
            applySelection(text, index);
        }
    }

    final void setSelectedSeason(ISeasonItem season) {
        // A null season keeps any earlier selection instead of clearing it.
        if (season != null) {
            this.selectedSeason = season;
        }
        // With no seasons yet this method only stores the season, leaving the label and listener
        // untouched.
        if (seasons != null && !seasons.isEmpty()) {
            int index = findSeasonIndex(season);
            int safeIndex = index >= seasons.size() ? 0 : index;
            Integer seasonNumber = seasons.get(safeIndex).getSeasonsNumber();
            button.setText(formatSeasonLabel(seasonNumber));
            seasonSelectListener.onSeasons(seasons.get(selectedIndex));
            listView.setSelected(selectedIndex);
            popupMenu.dismiss();
        }
    }

    final void setSeasons(List<ISeasonItem> seasons, SeasonsPickerAdapter.OnSelectSeasons onSelectSeasons) {
        List<Pair<String, String>> seasonLabels = new ArrayList<>();
        this.seasonSelectListener = onSelectSeasons;

        if (seasons != null) {
            // Kept as a copy, so later changes to the caller's list do not affect index lookups.
            this.seasons = new ArrayList<>(seasons);
            for (ISeasonItem season : seasons) {
                seasonLabels.add(new Pair<>(season.getParentId(), formatSeasonLabel(season.getSeasonsNumber())));
            }
        }

        listView.setItems(seasonLabels, 0);
        listView.setOnItemClickListener(this);
        int defaultIndex = findSeasonIndex(selectedSeason);
        // With an empty list no selection is applied and the button text stays unset.
        if (seasonLabels.size() > selectedIndex) {
            applySelection(seasonLabels.get(defaultIndex).second, defaultIndex);
        }
    }
}
