package com.ralrevex.orionandroid.ui.base.utils;

/**
 * A screen whose menu is built again once new layouts are loaded.
 */
public interface IMenuUpdater {

    void menuUpdate();
}
