/*
 * Answers whether each of four CQ5 features is enabled by passing the features section of the
 * current HorizonConfig to FeatureProvider.get, typed by the feature's model class. The config
 * singleton is read on every call, so a result reflects whatever configuration it holds at that
 * moment.
 */
package com.ralrevex.orionandroid.horizonconfig.cq5.features

import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.model.cq5.features.CalendarReminder
import com.ralrevex.orionandroid.model.cq5.features.InstagramShare
import com.ralrevex.orionandroid.model.cq5.features.LongPressWithActionMenu
import com.ralrevex.orionandroid.model.cq5.features.MostWatchedOnDevice

// Each feature falls back to a disabled default when the CQ5 config has no entry for it.
object CqFeatureSwitcher {
    /**
     * If jcrContent is null, the safe call hands null to FeatureProvider.get instead of throwing.
     */
    @JvmStatic
    fun isCalendarReminderEnabled() = FeatureProvider.get<CalendarReminder>(HorizonConfig.getInstance().cq5.jcrContent?.features).isEnabled

    @JvmStatic
    fun isInstagramShareEnabled() = FeatureProvider.get<InstagramShare>(HorizonConfig.getInstance().cq5.jcrContent?.features).isEnabled

    @JvmStatic
    fun isLongPressWithActionMenuEnabled() = FeatureProvider.get<LongPressWithActionMenu>(HorizonConfig.getInstance().cq5.jcrContent?.features).isEnabled

    @JvmStatic
    fun isMostWatchedOnDeviceEnabled() = FeatureProvider.get<MostWatchedOnDevice>(HorizonConfig.getInstance().cq5.jcrContent?.features).isEnabled
}
