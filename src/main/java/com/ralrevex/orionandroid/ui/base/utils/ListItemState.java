package com.ralrevex.orionandroid.ui.base.utils;

/**
 * Payloads of a selectable list's partial updates: an item was selected or unselected, or the
 * list's selection mode changed.
 */
public final class ListItemState {

    public static final int SELECTED = 1;
    public static final int UN_SELECTED = 2;
    public static final int MODE_CHANGED = 3;

    private ListItemState() {
    }
}
