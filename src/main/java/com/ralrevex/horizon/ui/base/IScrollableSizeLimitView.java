package com.ralrevex.horizon.ui.base;

/**
 * A height-limited scrolling view that draws a divider line towards the containers above and
 * below it while its content scrolls.
 */
public interface IScrollableSizeLimitView extends ISizeLimitView {

    void setHasBottomContainer();

    void setHasTopContainer();
}
