package com.ralrevex.ui.bar;

/**
 * An activity with a toolbar in a collapsing app bar, which its fragments can show, hide, and
 * follow as it scrolls.
 */
public interface IToolbarActivity {
    void setToolbarImage(String imageUri);

    void setToolbarNavigationMenuIcon();

    void setToolbarNavigationBackIcon();

    void showToolbar();

    void hideToolbar();

    void removeOffsetChangedListener(AppBarStateChangeListener listener);

    void addOffsetChangedListener(AppBarStateChangeListener listener);

    void restoreToolbarOffset();
}
