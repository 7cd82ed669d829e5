/*
 * Maps the current row of a channels cursor to an IChannelItem, reading columns through indexes
 * that a ChannelsDAO.CursorIndexesHolder resolved beforehand. convert never moves the cursor, so
 * the caller must position it on a row first. The converter keeps two flags fixed at construction:
 * whether entitlement is also checked against the entitled column, and whether the user is logged
 * in. Factory.newInstance reads both flags from HorizonConfig once, so a converter reflects the
 * config at the moment it was created.
 */
package com.ralrevex.orionandroid.viewmodel.channel

import android.database.Cursor


import com.ralrevex.orionandroid.extensions.getBooleanOrNull
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig

class ChannelItemConverter(private val mVPAvailable: Boolean,
                           private val mIsLoggedIn: Boolean) {

    @Suppress("DEPRECATION")
    fun convert(cursor: Cursor, holder: ChannelsDAO.CursorIndexesHolder): IChannelItem {
        // When the streamable value is null, the channel counts as streamable for logged-out users
        // and as not streamable for logged-in ones.
        val streamable = cursor.getBooleanOrNull(holder.mIsStreamable) ?: !mIsLoggedIn
        // A null stream availability counts as not available.
        val available = cursor.getBooleanOrNull(holder.mIsStreamAvailable) ?: false
        // Entitlement always needs a channel that is both streamable and available. With the flag
        // set, the entitled column must also be true, and a null there counts as false. Example: a
        // user is logged out, streamable is null and available is true. The factory leaves the
        // flag false because the user is not logged in, so entitled becomes true.
        val entitled = if (mVPAvailable) {
            streamable && available && (cursor.getBooleanOrNull(holder.mIsEntitled) ?: false)
        } else {
            streamable && available
        }

        // An index of -1 means the column is absent. It then gets a default: "" for text, false
        // for flags, 0 for the availability values (Long.MIN_VALUE, no window, for the vosdal one),
        // and null for the database and station ids.
        // Integer flags are true only when they equal 1.
        return ChannelItem.builder()
                .setChannelDbId(if (holder.mChannelDbId == -1) null else cursor.getLong(holder.mChannelDbId))
                .setChannelTitle(if (holder.mChannelTitle == -1) "" else cursor.getString(holder.mChannelTitle) ?: "")
                .setStationId(if (holder.mStationId == -1) null else cursor.getString(holder.mStationId))
                .setStationServiceId(if (holder.mStationServiceId == -1) "" else cursor.getString(holder.mStationServiceId))
                .setOutOfHomeEnabled(if (holder.mIsOutOfHomeEnabled == -1) false else cursor.getInt(holder.mIsOutOfHomeEnabled) == 1)
                .setHomeChannelLogo(if (holder.mHomeChannelLogo == -1) "" else cursor.getString(holder.mHomeChannelLogo))
                .setSmallStreamImage(if (holder.mSmallStreamImage == -1) "" else cursor.getString(holder.mSmallStreamImage))
                .setStreamImage(if (holder.mStreamImage == -1) "" else cursor.getString(holder.mStreamImage))
                .setChromeCastSupportedLinear(if (holder.mIsChromeCastSupportedLinear == -1) false else cursor.getInt(holder.mIsChromeCastSupportedLinear) == 1)
                .setStreamedViaExternalApp(if (holder.mIsStreamedViaExternalApp == -1) false else cursor.getInt(holder.mIsStreamedViaExternalApp) == 1)
                .setExternalAppStreamUrls(if (holder.mExternalAppStreamUrls == -1) "" else cursor.getString(holder.mExternalAppStreamUrls))
                .setExternalAppName(if (holder.mExternalAppName == -1) "" else cursor.getString(holder.mExternalAppName))
                .setStationHd(if (holder.mIsStationHd == -1) false else 1 == cursor.getInt(holder.mIsStationHd))
                .setStationVideo(if (holder.mStationVideo == -1) "" else cursor.getString(holder.mStationVideo))
                .setReplayTvEnabled(if (holder.mReplayTvEnabled == -1) false else cursor.getInt(holder.mReplayTvEnabled) == 1)
                .setReplayTvAvailability(if (holder.mReplayTvAvailability == -1) 0 else cursor.getLong(holder.mReplayTvAvailability))
                .setStartOverAvailability(if (holder.mStartOverAvailability == -1) 0 else cursor.getLong(holder.mStartOverAvailability))
                .setReplayTvVosdalAvailability(if (holder.mReplayTvVosdalAvailability == -1) Long.MIN_VALUE else cursor.getLong(holder.mReplayTvVosdalAvailability))
                .setVisibleChannel(if (holder.mIsVisibleChannel == -1) false else cursor.getInt(holder.mIsVisibleChannel) == 1)
                .setEntitled(entitled)
                .build()
    }

    /**
     * Builds converters from the current HorizonConfig state.
     */
    object Factory {

        @JvmStatic
        fun newInstance(): ChannelItemConverter {
            val config = HorizonConfig.getInstance()
            val isLoggedIn = config.isLoggedIn
            // The entitled-column check applies only when virtual profiles are available, limited
            // mode is off and the user is logged in.
            return ChannelItemConverter(config.isVirtualProfilesAvailable && !config.isVPLimitedMode && isLoggedIn, isLoggedIn)
        }
    }
}
