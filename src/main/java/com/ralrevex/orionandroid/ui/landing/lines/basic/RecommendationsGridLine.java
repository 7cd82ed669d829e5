/*
 * A recommendations row laid out as a grid, with the span count supplied from outside through
 * setGridSpanCount.
 */
package com.ralrevex.orionandroid.ui.landing.lines.basic;

import androidx.fragment.app.FragmentActivity;

import com.ralrevex.orionandroid.model.recommendations.IGeneralRecommendationModel.IRecommendationItem;

import java.util.List;

public class RecommendationsGridLine extends RecommendationsLine {

    /**
     * Starts at 0 and is passed to initGridList when the line is bound, so it should be set before
     * binding.
     */
    private int gridSpanCount;

    @Override
    public int getGridSpanCount() {
        return gridSpanCount;
    }

    public RecommendationsGridLine(FragmentActivity context, String title, int orderPos, boolean isFullTypePresented, List<IRecommendationItem> items) {
        super(context, title, orderPos, isFullTypePresented, items);
    }

    @Override
    public boolean isNeedGridLayoutManager() {
        return true;
    }

    public void setGridSpanCount(int gridSpanCount) {
        this.gridSpanCount = gridSpanCount;
    }
}
