package com.ralrevex.ui.base;

/**
 * A host activity that can put the search screen on top of its content.
 */
public interface IShowSearch {
    void showSearch();
}
