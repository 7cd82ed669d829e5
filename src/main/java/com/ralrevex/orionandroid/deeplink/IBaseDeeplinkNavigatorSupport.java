package com.ralrevex.orionandroid.deeplink;

/**
 * An activity that can open deep links inside the app.
 */
public interface IBaseDeeplinkNavigatorSupport {

    IBaseDeepLinkNavigator getDeeplinkNavigator();
}
