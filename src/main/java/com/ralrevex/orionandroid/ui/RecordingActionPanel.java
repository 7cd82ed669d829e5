/*
 * Binds the recordings panel's state radio group, playable-only checkbox and storage label in
 * onCreateView, and keeps the chosen state and sort in two fields. User changes reach the single
 * FilterChangeListener. A state change is reported only when the state really changes; the
 * checkbox is reported on every toggle. processSelectFilterItem sets the state from code with the
 * listener detached. The other setters use the views bound in onCreateView, so they work only
 * after it has run.
 */
package com.ralrevex.orionandroid.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.horizon.ui.savedActionPanel.BaseSavedSectionPanel;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.RecordingSortOption;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.RecordingState;

/**
 * The recordings list's panel: besides the edit mode of every saved section it filters the
 * recordings by state (recorded or planned), can show only the playable ones, and tells how much
 * of the recording storage is used.
 */
public class RecordingActionPanel extends BaseSavedSectionPanel {

    /**
     * Told when the user picks another state or sort, or switches the playable-only filter.
     */
    public interface FilterChangeListener {
        void onFilterChanged(RecordingState newRecordingState, RecordingSortOption sortOption);

        void onFilterChanged(boolean onlyPlayable);
    }

    private FilterChangeListener filterChangeListener;
    /**
     * The defaults match the fallbacks that processSelectFilterItem uses for null arguments.
     */
    private RecordingState recordingState = RecordingState.RECORDED;
    /**
     * Only processSelectFilterItem changes the sort; each state change passes it back to the
     * listener unchanged.
     */
    private RecordingSortOption sortOption = RecordingSortOption.BY_DEFAULT;
    private RadioGroup stateFilter;
    private CheckBox onlyPlayable;
    private TextView usedStorage;

    public RecordingActionPanel(Context context) {
        super(context);
    }

    public RecordingActionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordingActionPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_recording_action_panel;
    }

    @Override
    public void onCreateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super.onCreateView(context, attrs);
        stateFilter = findViewById(R.id.recording_panel_state_filter);
        onlyPlayable = findViewById(R.id.recording_panel_only_playable);
        usedStorage = findViewById(R.id.recording_panel_used_storage);
        stateFilter.setOnCheckedChangeListener((group, checkedId) -> {
            // Any id other than the planned button maps to RECORDED, including -1, which
            // RadioGroup reports when the check is cleared.
            RecordingState state = checkedId == R.id.recording_panel_state_planned ? RecordingState.PLANNED : RecordingState.RECORDED;
            // Comparing with the stored state keeps the listener quiet when the group reports the
            // state already held. This also covers processSelectFilterItem, which stores the new
            // state before checking the button.
            if (state != recordingState) {
                recordingState = state;
                if (filterChangeListener != null) {
                    filterChangeListener.onFilterChanged(recordingState, sortOption);
                }
            }
        });
        // Unlike the state filter, no previous value is kept, so the listener hears every toggle.
        onlyPlayable.setOnCheckedChangeListener((button, checked) -> {
            if (filterChangeListener != null) {
                filterChangeListener.onFilterChanged(checked);
            }
        });
    }

    public void setStatusFilterChangeListener(FilterChangeListener listener) {
        filterChangeListener = listener;
    }

    /**
     * Shows the given filter as chosen without telling the listener.
     */
    public void processSelectFilterItem(RecordingState state, RecordingSortOption sort) {
        // The listener is held aside and cleared so that stateFilter.check does not report a
        // choice the user did not make; it is put back at the end.
        FilterChangeListener listener = filterChangeListener;
        filterChangeListener = null;
        recordingState = state == null ? RecordingState.RECORDED : state;
        sortOption = sort == null ? RecordingSortOption.BY_DEFAULT : sort;
        // Any state other than PLANNED checks the recorded button.
        stateFilter.check(recordingState == RecordingState.PLANNED ? R.id.recording_panel_state_planned : R.id.recording_panel_state_recorded);
        filterChangeListener = listener;
    }

    public RecordingSortOption getCurrentSelectedRecordingSort() {
        return sortOption;
    }

    public void setDisplayFilterAndSort(boolean display) {
        // Hides only the state radio group; the playable-only checkbox has its own setter.
        stateFilter.setVisibility(display ? View.VISIBLE : View.GONE);
    }

    /**
     * The filter takes no choice until the list has loaded once.
     */
    public void enableSorting() {
        for (int i = 0; i < stateFilter.getChildCount(); i++) {
            stateFilter.getChildAt(i).setEnabled(true);
        }
    }

    /**
     * An empty list leaves nothing to order: the filter takes no choice until enableSorting.
     */
    public void disableSorting() {
        for (int i = 0; i < stateFilter.getChildCount(); i++) {
            stateFilter.getChildAt(i).setEnabled(false);
        }
    }

    public void setDisplayMoreOptionsButton(boolean display) {
        onlyPlayable.setVisibility(display ? View.VISIBLE : View.GONE);
    }

    public void setAmountUsedStorage(int percentage) {
        // The percentage fills the format argument of the string resource. The label is shown from
        // the first call on, and no method here hides it again.
        usedStorage.setText(getContext().getString(R.string.RECORDINGS_USED_STORAGE, percentage));
        usedStorage.setVisibility(View.VISIBLE);
    }
}
