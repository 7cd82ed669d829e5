/*
 * Builds one most-watched channel record, either from a database cursor row or from a watch-TV
 * item, and makes it parcelable. Both secondary constructors feed the same 17 nullable fields by
 * position. Only the cursor path checks the global replay setting before marking a channel
 * repeatable.
 */
package com.ralrevex.orionandroid.viewmodel.mymostwatched.model

import android.database.Cursor
import android.os.Parcelable

import by.istin.android.xcore.utils.CursorUtils

import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.model.mymostwatched.IMostWatchedChannel
import com.ralrevex.orionandroid.model.watchtv.IWatchTvModel

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable code from the primary constructor's properties only, so a
 * restored instance never passes through either secondary constructor. Data-class equality
 * compares all 17 fields.
 */
@Parcelize
data class MostWatchedChannel(override val isAdult: Boolean?,
                         override val isRepeatable: Boolean?,
                         override val isVisibleChannel: Boolean?,
                         override val isStreamedViaExternalApp: Boolean?,
                         override val isEntitled: Boolean?,
                         override val endTime: Long?,
                         override val startTime: Long?,
                         override val stationId: String?,
                         override val channelLogo: String?,
                         override val channelTitle: String?,
                         override val programTitle: String?,
                         override val liveImageUri: String?,
                         override val listingEndTime: String?,
                         override val externalAppName: String?,
                         override val listingStartTime: String?,
                         override val listingIdAsString: String?,
                         override val externalAppStreamUrl: String?) : IMostWatchedChannel, Parcelable {

    /**
     * Each value is looked up through the holder by upper-case column name. Arguments are
     * positional, and many are String?, so reordering them would silently put values in the wrong
     * fields. For example, IS_REPEATABLE true with replay disabled yields isRepeatable false.
     */
    constructor(cursor: Cursor, holder: CursorUtils.IndicesHolder) : this(
            holder.getAsBoolean(cursor, "IS_ADULT"),
            holder.getAsBoolean(cursor, "IS_REPEATABLE") && HorizonConfig.getInstance().isReplayEnabled,
            holder.getAsBoolean(cursor, "IS_VISIBLE_CHANNEL"),
            holder.getAsBoolean(cursor, "IS_STREAMED_VIA_EXTERNAL_APP"),
            holder.getAsBoolean(cursor, "IS_ENTITLED"),
            holder.getAsLong(cursor, "END_TIME"),
            holder.getAsLong(cursor, "START_TIME"),
            holder.getAsString(cursor, "STATION_ID"),
            holder.getAsString(cursor, "CHANNEL_LOGO"),
            holder.getAsString(cursor, "CHANNEL_TITLE"),
            holder.getAsString(cursor, "PROGRAM_TITLE"),
            holder.getAsString(cursor, "LIVE_IMAGE_URI"),
            holder.getAsString(cursor, "LISTING_END_TIME"),
            holder.getAsString(cursor, "EXTERNAL_APP_NAME"),
            holder.getAsString(cursor, "LISTING_START_TIME"),
            holder.getAsString(cursor, "LISTING_ID_AS_STRING"),
            holder.getAsString(cursor, "EXTERNAL_APP_STREAM_URL")
    )

    /**
     * Copies the item field by field, mapping currentProgramTitle to programTitle, streamImage to
     * liveImageUri and the current listing times to the listing fields. isRepeatable is taken
     * unchanged, without the replay check the cursor constructor applies.
     */
    constructor(item: IWatchTvModel.IWatchTvItem) : this(
            item.isAdult,
            item.isRepeatable,
            item.isVisibleChannel,
            item.isStreamedViaExternalApp,
            item.isEntitled,
            item.endTime,
            item.startTime,
            item.stationId,
            item.channelLogo,
            item.channelTitle,
            item.currentProgramTitle,
            item.streamImage,
            item.currentListingEndTime,
            item.externalAppName,
            item.currentListingStartTime,
            item.listingIdAsString,
            item.externalAppStreamUrl
    )
}
