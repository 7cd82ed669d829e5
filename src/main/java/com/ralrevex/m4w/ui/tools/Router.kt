/*
 * Implements IRouter by forwarding each call one to one to an injected NavRouterProxy, so callers
 * depend on the interface while the proxy does the navigation.
 */
package com.ralrevex.m4w.ui.tools

import android.os.Bundle
import com.ralrevex.m4w.coredi.utils.IRouter
import com.ralrevex.m4w.ui.navigation.NavRouterProxy
import javax.inject.Inject

class Router @Inject constructor(private val navRouter: NavRouterProxy) : IRouter {
    override fun backToLevel(level: Int) = navRouter.backToLevel(level)

    override fun finishChain() = navRouter.finishChain()

    override fun leaveApp() = navRouter.leaveApp()

    /**
     * Back navigation maps to the proxy's exit call.
     */
    override fun navigateBack() = navRouter.exit()

    /**
     * A null screen key is passed on unchanged; newScreenChain alone requires a non-null key.
     */
    override fun navigateTo(screenKey: String?) = navRouter.navigateTo(screenKey)

    override fun navigateTo(screenKey: String?, bundleExtra: Bundle) = navRouter.navigateTo(screenKey, bundleExtra)

    override fun newRootScreen(screenKey: String?) = navRouter.newRootScreen(screenKey)

    override fun newScreenChain(screenKey: String, data: Any?) = navRouter.newScreenChain(screenKey, data)

    override fun replaceScreen(screenKey: String?, data: Any?) = navRouter.replaceScreen(screenKey, data)

}
