package com.ralrevex.ui.base.popup;

/**
 * Told which row of a popup list was clicked: its key and the label shown for it.
 */
public interface HznPopupOnItemClickListener<Key> {
    void onItemClick(Key item, String text);
}
