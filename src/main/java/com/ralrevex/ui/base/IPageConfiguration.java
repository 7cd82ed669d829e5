package com.ralrevex.ui.base;

/**
 * How a page wants the host's toolbar: its colour and scroll behaviours, where its container
 * stands, and its title.
 */
public interface IPageConfiguration {
    int getToolbarColorBehaviour();

    int getToolbarContainerPosition();

    int getToolbarScrollBehaviour();

    String getToolbarTitle();
}
