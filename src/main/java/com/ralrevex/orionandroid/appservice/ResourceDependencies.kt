/*
 * Serves user-facing text to a shared component layer by reading Android string and plural
 * resources through the Context given at construction. Each resource getter does a fresh lookup on
 * every call, so nothing is cached and the text follows whatever the Context's resources resolve
 * at that moment. Recording and replay-TV strings sit in two inner provider objects that are
 * created once with this instance and handed out by their getters; as inner classes they read
 * through the same Context. Plain labels go through resolveString, while format-argument messages
 * and plural counts call getString or getQuantityString directly. Version name and code are
 * hard-coded literals.
 */
package com.ralrevex.orionandroid.appservice

import android.content.Context
import androidx.annotation.StringRes
import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.componentprovider.resourceprovider.IResourceDependencies

/**
 * The Context is held for the whole lifetime of this object, and every lookup, including those of
 * both inner providers, goes through it.
 */
class ResourceDependencies(private val context: Context) : IResourceDependencies {

    /**
     * Built eagerly during construction, which works because the constructor property context is
     * already assigned. This same instance is returned on every call to
     * getRecordingResourceProvider.
     */
    private val recordingProvider = RecordingResourceProvider()
    private val replayTvProvider = ReplayTvResourceProvider()

    /**
     * Each method resolves its resource again on every call. None of them are memoised.
     */
    inner class RecordingResourceProvider : IResourceDependencies.Recording {
        override fun getUltraQualityOnlyPromptMessage(): String =
            context.resources.getString(R.string.PROMPT_4K_NOT_PLAYABLE)

        override fun getUltraQualityAlsoPromptMessage(): String =
            context.resources.getString(R.string.TITLECARD_4K_ALSO_PROMPT_WARNING)

        // Takes no arguments and reads the tile-label resource, whereas getNonStreamableMessage
        // reads the separate prompt resource with boxName filled in.
        override fun getBoxOnlyMessage(): String =
            context.resources.getString(R.string.NON_STREAMABLE_CONTENT_TILE_LABEL)

        // getString already fills boxName into the message. The result is returned as it is,
        // without being formatted again.
        override fun getNonStreamableMessage(boxName: String): String =
                context.resources.getString(R.string.NON_STREAMABLE_CONTENT_PROMPT_MESSAGE, boxName)
    }

    /**
     * getToday and getYesterday here read REPLAY_TV_FILTER_* resources, while the outer class's
     * methods of the same names read METADATA_DATE_TODAY and YESTERDAY. Which object a caller goes
     * through therefore decides the text.
     */
    inner class ReplayTvResourceProvider : IResourceDependencies.ReplayTv {
        override fun getPopularitySort(): String =
            context.resources.getString(R.string.REPLAY_TV_SORT_POPULARITY)
        override fun getAZSort(): String =
            context.resources.getString(R.string.REPLAY_TV_SORT_A_Z)
        override fun getAllDays(): String =
            context.resources.getString(R.string.REPLAY_TV_FILTER_SHOW_ALL)
        override fun getToday(): String =
            context.resources.getString(R.string.REPLAY_TV_FILTER_SORT_BY_TODAY)
        override fun getYesterday(): String =
            context.resources.getString(R.string.REPLAY_TV_FILTER_SORT_BY_YESTERDAY)
        /**
         * No format arguments are passed, so the filter date-format resource comes back exactly as
         * written in the resources.
         */
        override fun getDayBeforeYesterday(): String =
            context.resources.getString(R.string.REPLAY_TV_FILTER_DATE_FORMAT)
        override fun getLastSevenDays(): String =
            context.resources.getString(R.string.REPLAY_TV_FILTER_SORT_BY_LAST_7_DAYS)
        override fun getLastFourteenDays(): String =
            context.resources.getString(R.string.REPLAY_TV_FILTER_SORT_BY_LAST_14_DAYS)
    }

    /** Application Version name **/
    override fun getCurrentVersionName(): String =
        "2.3.44"

    /** Application Version code **/
    override fun getCurrentVersion(): Int =
        19101

    /**
     * Returns the single instance created at construction, so repeated calls return the same
     * object.
     */
    override fun getRecordingResourceProvider(): IResourceDependencies.Recording =
        recordingProvider

    /**
     * Like getRecordingResourceProvider, this hands out the one instance built at construction.
     */
    override fun getReplayTvResourceProvider(): IResourceDependencies.ReplayTv =
        replayTvProvider

    override fun getAdultProgram(): String =
        resolveString(R.string.PLAYER_ADULT_LOADING_TITLE_MASK)

    override fun getTvGuideAdult(): String =
        resolveString(R.string.TV_GUIDE_ADULT)

    override fun getAdultDescription(): String =
        resolveString(R.string.ASSET_NOT_PLAYABLE_ADULT_BODY)

    /**
     * Reads the same TV_GUIDE_ADULT resource as getTvGuideAdult, so the two methods always return
     * identical text.
     */
    override fun getAdultTitle(): String =
        resolveString(R.string.TV_GUIDE_ADULT)

    /**
     * The date and time format getters return pattern text straight from the resources. Nothing
     * here checks that the text is a valid pattern.
     */
    override fun getDateFormat(): String =
        resolveString(R.string.DATE_FORMAT)

    override fun getTimeFormat(): String =
        resolveString(R.string.TIME_FORMAT)

    override fun getFaqBody(): String =
        resolveString(R.string.FAQ_BODY)

    override fun getEmptyTitle(): String =
        resolveString(R.string.NO_DATA_GENERAL)

    /**
     * getQuantityString picks the plural form for dayQuantity under the locale's plural rules. In
     * English, 1 selects the "one" form, while 0 and 5 select "other". No format arguments are
     * passed, so the chosen form is returned as written.
     */
    override fun getNumberOfDays(dayQuantity: Int): String {
        return context.resources.getQuantityString(R.plurals.number_of_days, dayQuantity)
    }

    /** Hour **/
    override fun getDurationHourShort(): String =
        resolveString(R.string.METADATA_DURATION_H)

    /** Minute **/
    override fun getDurationMinShort(): String =
        resolveString(R.string.METADATA_DURATION_MIN)

    /** Sec **/
    override fun getDurationSecShort(): String =
        resolveString(R.string.METADATA_DURATION_SEC)

    /**
     * providerName and assetName are passed to the resource as format arguments in that order.
     */
    override fun getAssetThirdPartyAppMessage(providerName: String, assetName: String): String =
        context.resources.getString(R.string.ASSET_THIRD_PARTY_APP_MESSAGE, providerName, assetName)

    /**
     * Only providerName is passed, as the single format argument.
     */
    override fun getAssetThirdPartyWebMessage(providerName: String): String =
        context.resources.getString(R.string.ASSET_THIRD_PARTY_WEB_MESSAGE, providerName)

    /**
     * Unlike getAssetThirdPartyWebMessageHeader, this header takes providerName as a format
     * argument.
     */
    override fun getAssetThirdPartyAppMessageHeader(providerName: String): String =
        context.resources.getString(R.string.ASSET_THIRD_PARTY_APP_MESSAGE_HEADER, providerName)

    /**
     * providerName and assetName are passed to the resource as format arguments in that order.
     */
    override fun getAssetThirdPartyStoreMessage(providerName: String, assetName: String): String =
        context.resources.getString(R.string.ASSET_THIRD_PARTY_STORE_MESSAGE, providerName, assetName)

    /**
     * Uses the same plural selection as getNumberOfDays but with the hours resource. Again, no
     * format arguments are passed.
     */
    override fun getNumberOfHours(hoursQuantity: Int): String {
        return context.resources.getQuantityString(R.plurals.number_of_hours, hoursQuantity)
    }

    /**
     * Uses the same plural selection with the minutes resource and no format arguments.
     */
    override fun getNumberOfMinutes(minutesQuantity: Int): String {
        return context.resources.getQuantityString(R.plurals.number_of_minutes, minutesQuantity)
    }

    /**
     * Takes no provider name, in contrast with the app-message header above.
     */
    override fun getAssetThirdPartyWebMessageHeader(): String =
        resolveString(R.string.ASSET_THIRD_PARTY_WEB_MESSAGE_HEADER)

    override fun getAssetThirdPartyNotAvailable(): String =
        resolveString(R.string.ASSET_THIRD_PARTY_NOT_AVAILABLE)

    /**
     * Does a plain lookup with no format arguments. If the id is absent from the resources,
     * getString throws Resources.NotFoundException.
     */
    private fun resolveString(@StringRes id: Int) = context.resources.getString(id)

    override fun getSharedProfile(): String =
        resolveString(R.string.VP_SHARED_PROFILE)

    /**
     * Reuses a settings-recordings resource for the general "not specified" text.
     */
    override fun getNotSpecified(): String =
        resolveString(R.string.SETTINGS_RECORDINGS_SECTION_PADDING_NOT_AVAILABLE)

    override fun getReportingFormatter(): String =
        resolveString(R.string.DATEFORMAT_REPORTING)

    override fun getDateFormatFullDayAndShortMonth(): String =
        resolveString(R.string.DATEFORMAT_FULL_DAY_SHORT_MONTH)

    override fun getDateFormatNoWeekday(): String =
        resolveString(R.string.DATEFORMAT_CONTINUE_WATCHING_FULL)

    override fun getTomorrow(): String =
        resolveString(R.string.TOMORROW)

    override fun getDateFormatHeaderFormatter(): String =
        resolveString(R.string.DATEFORMAT_HEADER_FORMATTER)

    override fun getFastDateFormat(): String =
        resolveString(R.string.DATEFORMAT_FAST_DATE_FORMAT)

    override fun getFastTimeFormat(): String =
        resolveString(R.string.DATEFORMAT_FAST_TIME_FORMAT)

    override fun getTvGuideNoDataTimeFrame(): String =
        resolveString(R.string.TV_GUIDE_NO_DATA_TIMEFRAME)

    /**
     * Reads METADATA_DATE_TODAY, which is a different resource from the replay-TV provider's
     * getToday.
     */
    override fun getToday(): String =
        resolveString(R.string.METADATA_DATE_TODAY)

    override fun getYesterday(): String =
        resolveString(R.string.YESTERDAY)

    override fun getRemainingRentalTime(): String =
        resolveString(R.string.TITLECARD_RENTAL_REMAINING_TIME)

    override fun getMyVideosMinutesLeft(): String =
        resolveString(R.string.MY_VIDEOS_MINUTES_LEFT)

    override fun getMyVideosHoursLeft(): String =
        resolveString(R.string.MY_VIDEOS_HOURS_LEFT)

    override fun getMyVideosDaysLeft(): String =
        resolveString(R.string.MY_VIDEOS_DAYS_LEFT)

    override fun getVodExpirationDateFormat(): String =
        resolveString(R.string.DATEFORMAT_VOD_EXPIRATION_DATE_FORMAT)

    override fun getRecordingAvailabilityDateFormat(): String =
        resolveString(R.string.DATEFORMAT_RECORDING_AVAILABILITY_DATE_FORMAT)

    override fun getReplayAvailabilityDateFormat(): String =
        resolveString(R.string.DATEFORMAT_REPLAY_AVAILABILITY_DATE_FORMAT)

    override fun getDateFormatBaseMonthFormat(): String =
        resolveString(R.string.DATEFORMAT_BASE_MONTH_FORMAT)

    override fun getDateFormatBaseYearFormat(): String =
        resolveString(R.string.DATEFORMAT_BASE_YEAR_FORMAT)

    override fun getDateFormatLatestBroadcastStartTime(): String =
        resolveString(R.string.DATEFORMAT_LATEST_BROADCAST_START_TIME)

    override fun getDateFormatLatestBroadcastEndTime(): String =
        resolveString(R.string.DATEFORMAT_LATEST_BROADCAST_END_TIME)

    override fun getDateFormatLatestBroadcastStartTimeShort(): String =
        resolveString(R.string.DATEFORMAT_LATEST_BROADCAST_START_TIME_SHORT)

    override fun getDateFormatLatestBroadcastStartTimeNoTime(): String =
        resolveString(R.string.DATEFORMAT_LATEST_BROADCAST_START_TIME_NO_TIME)

    override fun getDateFormatLatestBroadcastStartTimeNoWeekday(): String =
        resolveString(R.string.DATEFORMAT_LATEST_BROADCAST_START_TIME_NO_WEEKDAY)

    override fun getDateFormatPlayerLRTime(): String =
        resolveString(R.string.DATEFORMAT_LINEAR_PLAYER_LR_TIME)

    override fun getTitleNotAvailable(): String =
        resolveString(R.string.CONTINUE_WATCHING_TITLE_NOT_AVAILABLE)

    override fun getAvailabilityUntil(): String =
        resolveString(R.string.TITLECARD_REMAINING_TIME_MULTYLANG)

    override fun getAvailabilityFrom(): String =
        resolveString(R.string.TITLECARD_AVAILABLE_FROM_MULTYLANG)

    /**
     * Builds a format string by appending ": %1$s" to the resolved label; the backslash keeps
     * Kotlin from treating $s as a template. If AUDIO resolves to "Audio", the result is "Audio:
     * %1$s", and String.format with "English" then yields "Audio: English".
     */
    override fun getTitleCardAudioMainFormat(): String =
        resolveString(R.string.AUDIO) + ": %1\$s"

    /**
     * Follows the same pattern as the audio format, but uses a string template instead of
     * concatenation. The output is equivalent.
     */
    override fun getTitleCardSubtitlesFormat(): String =
        "${resolveString(R.string.TITLECARD_SUBTITLES)}: %1\$s"

    /**
     * Produces the same label-plus-placeholder shape from the audio-description resource.
     */
    override fun getTitleCardAudioDescriptionFormat(): String =
        "${resolveString(R.string.AUDIOTRACK_DESCRIPTION)}: %1\$s"

    override fun getTvGuideLoadingPrograms(): String =
        resolveString(R.string.TV_GUIDE_LOADING_PROGRAMS)

    override fun getNdvrOngoingState(): String =
        resolveString(R.string.NDVR_NOW_RECORDING)

    /**
     * Reads the continue-watching replay resource for the start-over ongoing label.
     */
    override fun getStartoverOngoingState(): String =
        resolveString(R.string.CW_REPLAY_ONGOING)

    override fun getSettingRecordingsPickerNone(): String =
        resolveString(R.string.SETTINGS_RECORDINGS_VALUE_PICKER_NONE)

    override fun getUndefinedString(): String =
        resolveString(R.string.TITLECARD_UNDEFINED)

    /**
     * The season and episode getters return their resources unformatted. No number is applied
     * here.
     */
    override fun getSeasonFormat(): String =
        resolveString(R.string.SAVED_CONTENT_SEASON_NUMBER)

    override fun getEpisodeShortFormat(): String =
        resolveString(R.string.EPISODES_PICKER_EPISODE_TITLE_EPISODE_SHORT)

    override fun getEpisodeSeasonShortFormat(): String =
        resolveString(R.string.EPISODES_PICKER_EPISODE_TITLE_SEASON_SHORT)

	override fun getSavedUntil(): String =
        resolveString(R.string.TITLECARD_SAVED_UNTIL)

    /**
     * Returns the rewind hint resource raw, with no seconds value filled in.
     */
    override fun getRewindHintSeconds(): String =
        resolveString(R.string.REWIND_HINT)
}
