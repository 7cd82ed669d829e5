/*
 * Supplies the tracking objects through Dagger. AnalyticsImpl forwards events, the path holder is
 * built from the device type, the tracker combines analytics with the path holder, and the helper
 * wraps the tracker. NavigationModule also consumes the tracker and path holder, so these
 * instances feed both navigation and tracking.
 */
package com.ralrevex.orionandroid.di.m4w.module

import com.ralrevex.m4w.coredi.di.ApplicationScope
import com.ralrevex.m4w.coredi.utils.IAnalytics
import com.ralrevex.m4w.coredi.utils.IDeviceType
import com.ralrevex.m4w.coredi.utils.IOmnitureHelper
import com.ralrevex.m4w.coredi.utils.IOmniturePathHolder
import com.ralrevex.m4w.coredi.utils.IOmnitureTracker
import com.ralrevex.m4w.ui.tools.tracking.OmnitureHelper
import com.ralrevex.m4w.ui.tools.tracking.OmniturePathHolder
import com.ralrevex.m4w.ui.tools.tracking.OmnitureTracker
import com.ralrevex.orionandroid.di.m4w.tools.AnalyticsImpl
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import dagger.Module
import dagger.Provides

@Module
class TrackingModule {

    @ApplicationScope
    @Provides
    fun provideOmniturePathHolder(deviceType: IDeviceType): IOmniturePathHolder {
        return OmniturePathHolder(deviceType)
    }

    @ApplicationScope
    @Provides
    fun provideOmnitureTracker(
            analytics: IAnalytics,
            omniturePathHolder: IOmniturePathHolder
    ): IOmnitureTracker {
        return OmnitureTracker(analytics, omniturePathHolder)
    }

    @ApplicationScope
    @Provides
    fun provideAnalytics(): IAnalytics {
        // HorizonConfig comes from its global getInstance, not from an injected parameter, so this
        // provider needs no dependencies.
        return AnalyticsImpl(HorizonConfig.getInstance())
    }

    @ApplicationScope
    @Provides
    fun provideOmnitureHelper(omnitureTracker: IOmnitureTracker) : IOmnitureHelper {
        return OmnitureHelper(omnitureTracker)
    }

}
