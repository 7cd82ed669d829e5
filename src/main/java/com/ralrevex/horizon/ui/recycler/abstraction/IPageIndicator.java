package com.ralrevex.horizon.ui.recycler.abstraction;

/**
 * A row of items, one per page, that shows which page is current.
 */
public interface IPageIndicator extends OnPositionChangedListener, ISizeChangedListener {

    <T extends IndicatorItem> void setItemClass(Class<T> indicatorItemClass);
}
