/*
 * RecyclerView for player recommendations whose content is driven by a SwimmingLinesManager. Each
 * constructor creates the manager bound to this view, and setting a line hands it to the manager's
 * updateLine. A separate canBeShown flag is stored and returned with no other effect.
 */
package com.ralrevex.horizon.ui.bingeviewing;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.landing.lines.AbstractLine;
import com.ralrevex.horizon.ui.landing.lines.ILineManager;
import com.ralrevex.horizon.ui.landing.lines.SwimmingLinesManager;

public class PlayerRecommendationsView extends RecyclerView {
    private boolean canBeShown;
    private ILineManager lineManager;

    public PlayerRecommendationsView(Context context) {
        super(context);
        initLineManager(context);
    }

    public PlayerRecommendationsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLineManager(context);
    }

    /**
     * Both constructors call this, so lineManager exists before any line is pushed.
     */
    private void initLineManager(Context context) {
        lineManager = new SwimmingLinesManager(context, this);
    }

    public boolean isCanBeShown() {
        return canBeShown;
    }

    public void setCanBeShown(boolean canBeShown) {
        this.canBeShown = canBeShown;
    }

    public void setPlayerRecommendationLine(AbstractLine line) {
        lineManager.updateLine(line);
    }

}
