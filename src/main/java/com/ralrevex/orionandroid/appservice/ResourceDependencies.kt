package com.ralrevex.orionandroid.appservice

import android.content.Context
import androidx.annotation.StringRes
import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.componentprovider.resourceprovider.IResourceDependencies

/**
 * Nothing is cached: each getter looks its text up again through the context, so results follow
 * its current configuration. Any missing resource id makes the lookup throw
 * Resources.NotFoundException.
 */
class ResourceDependencies(private val context: Context) : IResourceDependencies {

    /**
     * Both providers are created once per instance and reused by the getters below. As inner
     * classes they share this instance's context.
     */
    private val recordingProvider = RecordingResourceProvider()
    private val replayTvProvider = ReplayTvResourceProvider()

    inner class RecordingResourceProvider : IResourceDependencies.Recording {
        override val ultraQualityOnlyPromptMessage: String
            get() = context.resources.getString(R.string.PROMPT_4K_NOT_PLAYABLE)

        override val ultraQualityAlsoPromptMessage: String
            get() = context.resources.getString(R.string.TITLECARD_4K_ALSO_PROMPT_WARNING)

        override val boxOnlyMessage: String
            get() = context.resources.getString(R.string.NON_STREAMABLE_CONTENT_TILE_LABEL)

        // getString already fills boxName into the message. The result is then passed through
        // String.format as the format text, with no further arguments.
        override fun getNonStreamableMessage(boxName: String): String =
                String.format(context.resources.getString(R.string.NON_STREAMABLE_CONTENT_PROMPT_MESSAGE, boxName))
    }

    inner class ReplayTvResourceProvider : IResourceDependencies.ReplayTv {
        override val popularitySort: String
            get() = context.resources.getString(R.string.REPLAY_TV_SORT_POPULARITY)
        override val aZSort: String
            get() = context.resources.getString(R.string.REPLAY_TV_SORT_A_Z)
        override val allDays: String
            get() = context.resources.getString(R.string.REPLAY_TV_FILTER_SHOW_ALL)
        override val today: String
            get() = context.resources.getString(R.string.REPLAY_TV_FILTER_SORT_BY_TODAY)
        override val yesterday: String
            get() = context.resources.getString(R.string.REPLAY_TV_FILTER_SORT_BY_YESTERDAY)
        /**
         * This reads the filter date-format resource rather than a day label like its neighbours.
         */
        override val dayBeforeYesterday: String
            get() = context.resources.getString(R.string.REPLAY_TV_FILTER_DATE_FORMAT)
        override val lastSevenDays: String
            get() = context.resources.getString(R.string.REPLAY_TV_FILTER_SORT_BY_LAST_7_DAYS)
        override val lastFourteenDays: String
            get() = context.resources.getString(R.string.REPLAY_TV_FILTER_SORT_BY_LAST_14_DAYS)
    }

    /** Application Version name **/
    override val currentVersionName: String
        get() = "2.3.44"

    /** Application Version code **/
    override val currentVersion: Int
        get() = 19101

    override val recordingResourceProvider: IResourceDependencies.Recording
        get() = recordingProvider

    override val replayTvResourceProvider: IResourceDependencies.ReplayTv
        get() = replayTvProvider

    override val adultProgram: String
        get() = resolveString(R.string.PLAYER_ADULT_LOADING_TITLE_MASK)

    override val tvGuideAdult: String
        get() = resolveString(R.string.TV_GUIDE_ADULT)

    override val adultDescription: String
        get() = resolveString(R.string.ASSET_NOT_PLAYABLE_ADULT_BODY)

    /**
     * This uses the same resource as tvGuideAdult, so both return identical text.
     */
    override val adultTitle: String
        get() = resolveString(R.string.TV_GUIDE_ADULT)

    override val dateFormat: String
        get() = resolveString(R.string.DATE_FORMAT)

    override val timeFormat: String
        get() = resolveString(R.string.TIME_FORMAT)

    override val faqBody: String
        get() = resolveString(R.string.FAQ_BODY)

    override val emptyTitle: String
        get() = resolveString(R.string.NO_DATA_GENERAL)

    /**
     * dayQuantity only picks the plural form, such as one or other. It is not passed as a format
     * argument, so the count is not inserted into the text.
     */
    override fun getNumberOfDays(dayQuantity: Int): String {
        return context.resources.getQuantityString(R.plurals.number_of_days, dayQuantity)
    }

    /** Hour **/
    override val durationHourShort: String
        get() = resolveString(R.string.METADATA_DURATION_H)

    /** Minute **/
    override val durationMinShort: String
        get() = resolveString(R.string.METADATA_DURATION_MIN)

    /** Sec **/
    override val durationSecShort: String
        get() = resolveString(R.string.METADATA_DURATION_SEC)

    /**
     * arg0 and arg1 are passed to the resource as format arguments in that order.
     */
    override fun getAssetThirdPartyAppMessage(arg0: String, arg1: String): String =
        context.resources.getString(R.string.ASSET_THIRD_PARTY_APP_MESSAGE, arg0, arg1)

    override fun getAssetThirdPartyWebMessage(arg: String): String =
        context.resources.getString(R.string.ASSET_THIRD_PARTY_WEB_MESSAGE, arg)

    override fun getAssetThirdPartyAppMessageHeader(arg: String): String =
        context.resources.getString(R.string.ASSET_THIRD_PARTY_APP_MESSAGE_HEADER, arg)

    /**
     * arg0 and arg1 are passed to the resource as format arguments in that order.
     */
    override fun getAssetThirdPartyStoreMessage(arg0: String, arg1: String): String =
        context.resources.getString(R.string.ASSET_THIRD_PARTY_STORE_MESSAGE, arg0, arg1)

    /**
     * hoursQuantity only selects the plural form and is not inserted into the text.
     */
    override fun getNumberOfHours(hoursQuantity: Int): String {
        return context.resources.getQuantityString(R.plurals.number_of_hours, hoursQuantity)
    }

    /**
     * minutesQuantity only selects the plural form and is not inserted into the text.
     */
    override fun getNumberOfMinutes(minutesQuantity: Int): String {
        return context.resources.getQuantityString(R.plurals.number_of_minutes, minutesQuantity)
    }

    override val assetThirdPartyWebMessageHeader: String
        get() = resolveString(R.string.ASSET_THIRD_PARTY_WEB_MESSAGE_HEADER)

    private fun resolveString(@StringRes id: Int) = context.resources.getString(id)

    override val sharedProfile: String
        get() = resolveString(R.string.VP_SHARED_PROFILE)

    /**
     * This reuses the recordings-padding "not available" text for any unspecified value.
     */
    override val notSpecified: String
        get() = resolveString(R.string.SETTINGS_RECORDINGS_SECTION_PADDING_NOT_AVAILABLE)

    override val reportingFormatter: String
        get() = resolveString(R.string.DATEFORMAT_REPORTING)

    override val dateFormatFullDayAndShortMonth: String
        get() = resolveString(R.string.DATEFORMAT_FULL_DAY_SHORT_MONTH)

    override val dateFormatNoWeekday: String
        get() = resolveString(R.string.DATEFORMAT_CONTINUE_WATCHING_FULL)

    override val tomorrow: String
        get() = resolveString(R.string.TOMORROW)

    override val dateFormatHeaderFormatter: String
        get() = resolveString(R.string.DATEFORMAT_HEADER_FORMATTER)

    override val fastDateFormat: String
        get() = resolveString(R.string.DATEFORMAT_FAST_DATE_FORMAT)

    override val fastTimeFormat: String
        get() = resolveString(R.string.DATEFORMAT_FAST_TIME_FORMAT)

    override val tvGuideNoDataTimeFrame: String
        get() = resolveString(R.string.TV_GUIDE_NO_DATA_TIMEFRAME)

    /**
     * This uses a different resource from the ReplayTv provider's today, so the two texts can
     * differ.
     */
    override val today: String
        get() = resolveString(R.string.METADATA_DATE_TODAY)

    /**
     * This uses a different resource from the ReplayTv provider's yesterday.
     */
    override val yesterday: String
        get() = resolveString(R.string.YESTERDAY)

    override val remainingRentalTime: String
        get() = resolveString(R.string.TITLECARD_RENTAL_REMAINING_TIME)

    override val myVideosMinutesLeft: String
        get() = resolveString(R.string.MY_VIDEOS_MINUTES_LEFT)

    override val myVideosHoursLeft: String
        get() = resolveString(R.string.MY_VIDEOS_HOURS_LEFT)

    override val myVideosDaysLeft: String
        get() = resolveString(R.string.MY_VIDEOS_DAYS_LEFT)

    override val vodExpirationDateFormat: String
        get() = resolveString(R.string.DATEFORMAT_VOD_EXPIRATION_DATE_FORMAT)

    override val recordingAvailabilityDateFormat: String
        get() = resolveString(R.string.DATEFORMAT_RECORDING_AVAILABILITY_DATE_FORMAT)

    override val replayAvailabilityDateFormat: String
        get() = resolveString(R.string.DATEFORMAT_REPLAY_AVAILABILITY_DATE_FORMAT)

    override val dateFormatBaseMonthFormat: String
        get() = resolveString(R.string.DATEFORMAT_BASE_MONTH_FORMAT)

    override val dateFormatBaseYearFormat: String
        get() = resolveString(R.string.DATEFORMAT_BASE_YEAR_FORMAT)

    override val dateFormatLatestBroadcastStartTime: String
        get() = resolveString(R.string.DATEFORMAT_LATEST_BROADCAST_START_TIME)

    override val dateFormatLatestBroadcastEndTime: String
        get() = resolveString(R.string.DATEFORMAT_LATEST_BROADCAST_END_TIME)

    override val dateFormatLatestBroadcastStartTimeShort: String
        get() = resolveString(R.string.DATEFORMAT_LATEST_BROADCAST_START_TIME_SHORT)

    override val dateFormatLatestBroadcastStartTimeNoTime: String
        get() = resolveString(R.string.DATEFORMAT_LATEST_BROADCAST_START_TIME_NO_TIME)

    override val dateFormatLatestBroadcastStartTimeNoWeekday: String
        get() = resolveString(R.string.DATEFORMAT_LATEST_BROADCAST_START_TIME_NO_WEEKDAY)

    override val dateFormatPlayerLRTime: String
        get() = resolveString(R.string.DATEFORMAT_LINEAR_PLAYER_LR_TIME)

    override val titleNotAvailable: String
        get() = resolveString(R.string.CONTINUE_WATCHING_TITLE_NOT_AVAILABLE)

    override val availabilityUntil: String
        get() = resolveString(R.string.TITLECARD_REMAINING_TIME_MULTYLANG)

    override val availabilityFrom: String
        get() = resolveString(R.string.TITLECARD_AVAILABLE_FROM_MULTYLANG)

    /**
     * This builds a format pattern, not finished text. If AUDIO resolves to "Audio", the result is
     * "Audio: %1$s", and formatting it with "English" gives "Audio: English". The dollar sign is
     * escaped so Kotlin does not read it as a string template.
     */
    override val titleCardAudioMainFormat: String
        get() = resolveString(R.string.AUDIO) + ": %1\$s"

    /**
     * This follows the same pattern as the audio format: the label, then ": %1$s" for the caller
     * to fill in.
     */
    override val titleCardSubtitlesFormat: String
        get() = "${resolveString(R.string.TITLECARD_SUBTITLES)}: %1\$s"

    override val titleCardAudioDescriptionFormat: String
        get() = "${resolveString(R.string.AUDIOTRACK_DESCRIPTION)}: %1\$s"

    override val tvGuideLoadingPrograms: String
        get() = resolveString(R.string.TV_GUIDE_LOADING_PROGRAMS)

    override val ndvrOngoingState: String
        get() = resolveString(R.string.NDVR_NOW_RECORDING)

    override val startoverOngoingState: String
        get() = resolveString(R.string.CW_REPLAY_ONGOING)

    override val settingRecordingsPickerNone: String
        get() = resolveString(R.string.SETTINGS_RECORDINGS_VALUE_PICKER_NONE)

    override val undefinedString: String
        get() = resolveString(R.string.TITLECARD_UNDEFINED)

    override val seasonFormat: String
        get() = resolveString(R.string.SAVED_CONTENT_SEASON_NUMBER)

    override val episodeShortFormat: String
        get() = resolveString(R.string.EPISODES_PICKER_EPISODE_TITLE_EPISODE_SHORT)

    override val episodeSeasonShortFormat: String
        get() = resolveString(R.string.EPISODES_PICKER_EPISODE_TITLE_SEASON_SHORT)

	override val savedUntil: String
        get() = resolveString(R.string.TITLECARD_SAVED_UNTIL)

    override val rewindHintSeconds: String
        get() = resolveString(R.string.REWIND_HINT)
}
