package com.ralrevex.m4w.coredi.utils;

import ru.terrakok.cicerone.Navigator;

/**
 * Holds the navigator of the screen in front; router commands reach only the navigator set here.
 */
public interface INavigationHolder {

    void setNavigator(Navigator navigator);

    void removeNavigator();
}
