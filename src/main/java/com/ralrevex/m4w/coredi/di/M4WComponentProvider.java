/*
 * Lists the ten shared services that the application-level m4w graph exposes, so screen components
 * that depend on it receive these instances instead of building their own.
 * Activity.findDependencies() reaches it through the application's M4WComponentProviderHolder.
 */
package com.ralrevex.m4w.coredi.di;

import com.ralrevex.m4w.coredi.utils.IAnalytics;
import com.ralrevex.m4w.coredi.utils.IDeviceType;
import com.ralrevex.m4w.coredi.utils.IFavoritesManager;
import com.ralrevex.m4w.coredi.utils.INavigationHolder;
import com.ralrevex.m4w.coredi.utils.IOmnitureHelper;
import com.ralrevex.m4w.coredi.utils.IOmniturePathHolder;
import com.ralrevex.m4w.coredi.utils.IOmnitureTracker;
import com.ralrevex.m4w.coredi.utils.IRouter;
import com.ralrevex.m4w.coredi.utils.IShare;
import com.ralrevex.m4w.coredi.utils.IShareUtil;

/**
 * What the application's m4w component hands to the screens' components.
 */
public interface M4WComponentProvider {

    IAnalytics provideAnalytics();

    /**
     * Gives the layouts isLarge(), which tells a large device such as a tablet apart from a
     * smaller one.
     */
    IDeviceType provideDeviceTypeUtil();

    IFavoritesManager provideFavoriteManager();

    INavigationHolder provideNavigationHolder();

    IOmnitureHelper provideOmnitureHelper();

    IOmniturePathHolder provideOmniturePathHolder();

    IOmnitureTracker provideOmnitureTracker();

    IRouter provideRouter();

    IShare provideShare();

    IShareUtil provideShareUtil();
}
