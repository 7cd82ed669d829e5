package com.ralrevex.horizon.ui.base;

/**
 * A view whose height stays between the given bounds, whatever its parent offers.
 */
public interface ISizeLimitView {

    void setAllowableHeight(int minHeight, int maxHeight);
}
