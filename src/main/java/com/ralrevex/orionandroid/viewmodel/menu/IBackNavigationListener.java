package com.ralrevex.orionandroid.viewmodel.menu;

/**
 * Told when the navigation icon is clicked while it shows the back arrow.
 */
public interface IBackNavigationListener {

    void onBackClicked();
}
