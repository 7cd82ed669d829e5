package com.ralrevex.orionandroid.ui.epg;

/**
 * TvGuideFilterFragment implements this to keep its list/grid toggle in step.
 */
public interface IOnTvGuideViewTypeChangeListener {
    /**
     * Called when the tv guide view type was changed.
     * @param isListViewType new view type (false - grid, true - list)
     */
    void onTvGuideViewTypeChanged(boolean isListViewType);
}
