package com.ralrevex.horizon.ui.base.tooltip.callback;

import com.ralrevex.horizon.ui.base.tooltip.Tooltip;

/**
 * The life of a tooltip: shown, failed to show (no window to show it in), hidden by the program,
 * or closed by a touch.
 */
public interface TooltipLifeCircleCallback {

    void onTooltipFailed(Tooltip tooltip);

    void onTooltipHidden(Tooltip tooltip);

    /**
     * containsTouch tells whether the closing touch fell on the tooltip itself.
     */
    void onTooltipClose(Tooltip tooltip, boolean fromUser, boolean containsTouch);

    void onTooltipShown(Tooltip tooltip);
}
