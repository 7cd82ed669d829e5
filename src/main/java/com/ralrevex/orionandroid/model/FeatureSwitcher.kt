/*
 * Declares compile-time feature flags, each a function that returns a fixed true or false with no
 * state and no required call order. Turning a feature on or off means editing the returned literal
 * and rebuilding. @JvmStatic lets Java callers use each flag as a static method on FeatureSwitcher
 * rather than going through INSTANCE.
 */
package com.ralrevex.orionandroid.model

import kotlin.jvm.JvmStatic

/**
 * As a Kotlin object this is one shared instance with no fields to set, so no flag can change
 * while the app runs.
 */
object FeatureSwitcher {

    @JvmStatic
    fun isLiveLabelEnabled(): Boolean = true

    @JvmStatic
    fun isRecommendationTitleCardEnabled(): Boolean = true

    @JvmStatic
    fun isHelpEnabled(): Boolean = false

    @JvmStatic
    fun isM4WEnabled(): Boolean = true

    @JvmStatic
    fun isNDHEnabled(): Boolean = true

    @JvmStatic
    fun isMySportsEnabled(): Boolean = true

    @JvmStatic
    fun isShowUltraQualityMessageAvailable(): Boolean = false

    @JvmStatic
    fun isShowPlayableOnlyFilterAvailable(): Boolean = false

    @JvmStatic
    fun isEpgScaleEnabled(): Boolean = true

    @JvmStatic
    fun isBackdropGradientCreatedByLayout(): Boolean = true

    @JvmStatic
    fun isVirtualProfilesEnabled(): Boolean = true

    @JvmStatic
    fun isProviderSelectorEnabled(): Boolean = false

    @JvmStatic
    fun isBatteryOptimizationEnabled(): Boolean = false

    @JvmStatic
    fun isMostWatchedOnDeviceLaneEnabled(): Boolean = true

    @JvmStatic
    fun isPromotionalLanesEnabled(): Boolean = true

    @JvmStatic
    fun isReplayOptedInEnabled(): Boolean = true

    @JvmStatic
    fun isTermsOptedInEnabled(): Boolean = true

    @JvmStatic
    fun isPromotionalNotificationEnabled(): Boolean = false

    /**
     * Chromecast support has four separate flags, one each for live, recordings, VOD and MyPrime,
     * so each can be switched off on its own; all four currently return true.
     */
    @JvmStatic
    fun isChromeCastLiveEnabled(): Boolean = true

    @JvmStatic
    fun isChromeCastRecordingsEnabled(): Boolean = true

    @JvmStatic
    fun isChromeCastVODEnabled(): Boolean = true

    @JvmStatic
    fun isChromeCastMyPrimeEnabled(): Boolean = true

    @JvmStatic
    fun isCompanionProgressPaddingEnabled(): Boolean = false

    @JvmStatic
    fun isThinkAnalyticsSearchMoreActionEnabled(): Boolean = true

    @JvmStatic
    fun isReportConvivaToLogs(): Boolean = false

    @JvmStatic
    fun isFAQEnable(): Boolean = true

    @JvmStatic
    fun isIafEnabled(): Boolean = true

    @JvmStatic
    fun isReplayTvCatalogEnabled(): Boolean = false

    @JvmStatic
    fun isVideoLanguageSelectionEnabled(): Boolean = true

    @JvmStatic
    fun isLanguageSelectorEnabled(): Boolean = true

    /**
     * This flag is separate from isM4WEnabled, and both currently return true.
     */
    @JvmStatic
    fun isM4wAdsEnabled(): Boolean = true

    @JvmStatic
    fun isBandwidthEnabled(): Boolean = true

    @JvmStatic
    fun isLongPressWithActionMenuEnabled(): Boolean = true

    @JvmStatic
    fun isTrendingLineEnabled(): Boolean = true
}
