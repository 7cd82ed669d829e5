/*
 * Declares the app-facing source of display texts, version info and format strings, all returned
 * as plain values so callers never touch platform resources directly. Most getters take no input
 * and return a String; a few take counts or provider and asset names and build the text from them.
 * Recording and ReplayTv group related getters; callers reach them through
 * getRecordingResourceProvider and getReplayTvResourceProvider instead of the outer interface.
 */
package com.ralrevex.orionandroid.componentprovider.resourceprovider

import androidx.annotation.NonNull

interface IResourceDependencies {
    /**
     * The version comes in two forms: this Int, and the String from getCurrentVersionName, so
     * callers can compare numbers or show text.
     */
    fun getCurrentVersion(): Int

    fun getCurrentVersionName(): String

    fun getSharedProfile(): String

    /**
     * The quantity is passed in so the implementation can choose wording for that count; the same
     * applies to the days and minutes variants below.
     */
    fun getNumberOfHours(hoursQuantity: Int): String

    fun getNumberOfDays(dayQuantity: Int): String

    fun getNumberOfMinutes(minutesQuantity: Int): String

    fun getNotSpecified(): String

    fun getUndefinedString(): String

    fun getFaqBody(): String

    /**
     * Format getters return the format text itself, not a formatted date, so the caller applies it
     * to its own value.
     */
    fun getDateFormat(): String

    fun getTimeFormat(): String

    fun getDateFormatFullDayAndShortMonth(): String

    fun getDateFormatNoWeekday(): String

    fun getDateFormatLatestBroadcastStartTimeNoTime(): String

    fun getDateFormatLatestBroadcastStartTimeNoWeekday(): String

    fun getDateFormatLatestBroadcastStartTime(): String

    fun getDateFormatLatestBroadcastStartTimeShort(): String

    fun getDateFormatLatestBroadcastEndTime(): String

    fun getDateFormatHeaderFormatter(): String

    fun getDateFormatBaseYearFormat(): String

    fun getDateFormatBaseMonthFormat(): String

    fun getNdvrOngoingState(): String

    fun getStartoverOngoingState(): String

    fun getDateFormatPlayerLRTime(): String

    fun getFastDateFormat(): String

    fun getFastTimeFormat(): String

    fun getEmptyTitle(): String

    fun getAdultTitle(): String

    fun getAdultProgram(): String

    fun getAdultDescription(): String

    fun getReportingFormatter(): String

    // TODO: проверить на нужность
    fun getTitleCardAudioMainFormat(): String

    fun getTitleCardAudioDescriptionFormat(): String

    fun getTitleCardSubtitlesFormat(): String

    fun getTvGuideNoDataTimeFrame(): String

    fun getTvGuideLoadingPrograms(): String

    fun getTvGuideAdult(): String

    fun getAvailabilityFrom(): String

    fun getAvailabilityUntil(): String

    fun getVodExpirationDateFormat(): String

    fun getRecordingAvailabilityDateFormat(): String

    fun getEpisodeShortFormat(): String

    fun getEpisodeSeasonShortFormat(): String

    fun getSeasonFormat(): String

    fun getSavedUntil(): String

    fun getRemainingRentalTime(): String

    fun getToday(): String

    fun getTomorrow(): String

    fun getYesterday(): String

    fun getMyVideosMinutesLeft(): String

    fun getMyVideosDaysLeft(): String

    fun getMyVideosHoursLeft(): String

    fun getTitleNotAvailable(): String

    fun getAssetThirdPartyWebMessageHeader(): String

    /**
     * Both names are supplied by the caller and are combined into the returned message; the other
     * third-party getters take only the provider name, or nothing at all.
     */
    fun getAssetThirdPartyStoreMessage(providerName: String, assetName: String): String

    fun getAssetThirdPartyNotAvailable(): String

    fun getAssetThirdPartyAppMessageHeader(providerName: String): String

    fun getAssetThirdPartyAppMessage(providerName: String, assetName: String): String

    fun getAssetThirdPartyWebMessage(providerName: String): String

    fun getDurationHourShort(): String

    fun getDurationMinShort(): String

    fun getDurationSecShort(): String

    fun getRewindHintSeconds(): String

    fun getSettingRecordingsPickerNone(): String

    /**
     * Returns the grouped recording texts declared in Recording below.
     */
    fun getRecordingResourceProvider(): Recording

    fun getReplayTvResourceProvider(): ReplayTv

    fun getReplayAvailabilityDateFormat(): String

    interface Recording {
        fun getBoxOnlyMessage(): String

        fun getUltraQualityOnlyPromptMessage(): String

        fun getUltraQualityAlsoPromptMessage(): String

        fun getNonStreamableMessage(@NonNull boxName: String): String
    }

    /**
     * ReplayTv declares its own getToday and getYesterday, separate from the outer ones, so
     * callers must pick the interface that matches their screen.
     */
    interface ReplayTv {
        fun getToday(): String

        fun getYesterday(): String

        fun getDayBeforeYesterday(): String

        fun getLastSevenDays(): String

        fun getLastFourteenDays(): String

        fun getAllDays(): String

        /**
         * The last two getters give labels for sort orders, while the ones above give labels for
         * day ranges.
         */
        fun getAZSort(): String

        fun getPopularitySort(): String
    }
}
