/*
 * Adapts the Cicerone NavigatorHolder to the INavigationHolder interface, passing set and remove
 * calls straight through, so the injected holder owns the attached navigator.
 */
package com.ralrevex.m4w.ui.tools

import com.ralrevex.m4w.coredi.utils.INavigationHolder
import javax.inject.Inject
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder

class NavigationHolderImpl @Inject constructor(private val navigatorHolder: NavigatorHolder) :INavigationHolder {
    override fun removeNavigator() {
        navigatorHolder.removeNavigator()
    }

    override fun setNavigator(navigator: Navigator) {
        navigatorHolder.setNavigator(navigator)
    }

}
