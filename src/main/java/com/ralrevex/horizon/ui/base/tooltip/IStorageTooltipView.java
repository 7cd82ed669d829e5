package com.ralrevex.horizon.ui.base.tooltip;

/**
 * A tooltip that shows how the device storage is shared between sources (the app's downloads,
 * other apps, free space).
 */
public interface IStorageTooltipView {

    interface ISource {

        int getColor();

        String getName();

        int getPercent();
    }
}
