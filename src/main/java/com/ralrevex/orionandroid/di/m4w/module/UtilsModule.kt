/*
 * Provides the M4W device type and sharing utilities, each created once per application-scoped
 * component.
 */
package com.ralrevex.orionandroid.di.m4w.module

import com.ralrevex.m4w.coredi.IApplication
import com.ralrevex.m4w.coredi.di.ApplicationScope
import com.ralrevex.m4w.coredi.utils.IDeviceType
import com.ralrevex.m4w.coredi.utils.IOmnitureHelper
import com.ralrevex.m4w.coredi.utils.IShare
import com.ralrevex.m4w.coredi.utils.IShareUtil
import com.ralrevex.m4w.ui.utils.ShareUtil
import com.ralrevex.orionandroid.di.m4w.tools.DeviceTypeImpl
import com.ralrevex.orionandroid.di.m4w.tools.ShareImpl
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import dagger.Module
import dagger.Provides

@Module
class UtilsModule {

    @ApplicationScope
    @Provides
    fun provideDeviceTypeUtil(application: IApplication): IDeviceType {
        // Reads the HorizonConfig singleton at creation, and the instance is kept for the
        // component's lifetime.
        return DeviceTypeImpl(HorizonConfig.getInstance())
    }

    /**
     * Shares through the app's share manager, with the share URL of the app's configuration.
     */
    @ApplicationScope
    @Provides
    fun provideShare(application: IApplication): IShare {
        // Uses the application context, so the long-lived share object holds no activity.
        return ShareImpl(application.getApplicationContext(), HorizonConfig.getInstance())
    }

    @ApplicationScope
    @Provides
    fun provideShareUtil(application: IApplication, share: IShare, helper: IOmnitureHelper): IShareUtil {
        // Dagger supplies share from provideShare above and the helper from elsewhere in the
        // component's graph, so both must be bound there.
        return ShareUtil(application.getApplicationContext(), share, helper)
    }
}
