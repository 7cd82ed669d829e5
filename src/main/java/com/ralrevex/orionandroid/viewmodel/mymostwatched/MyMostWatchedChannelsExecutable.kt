/*
 * Ranks channels by their summed watch time and pairs each one with the listing on air at the
 * device's current time. It then finds where the most watched lane sits among the home layout's
 * feeds. One raw query reads the ranked rows, and each row becomes a MostWatchedChannel. The
 * lane's position and name come from the CQ configuration, fetched synchronously, and go into the
 * returned model together with the items.
 */
package com.ralrevex.orionandroid.viewmodel.mymostwatched

import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.ContextHolder
import by.istin.android.xcore.utils.CursorUtils

import com.ralrevex.orionandroid.dbentities.channel.Channel
import com.ralrevex.orionandroid.dbentities.listing.Listing
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.model.mymostwatched.IMostWatchedChannel
import com.ralrevex.orionandroid.model.mymostwatched.IMostWatchedChannelsModel
import com.ralrevex.orionandroid.viewmodel.cq.layout.CQFactory
import com.ralrevex.orionandroid.viewmodel.mymostwatched.editor.WatchSessionEditor
import com.ralrevex.orionandroid.viewmodel.mymostwatched.model.Location
import com.ralrevex.orionandroid.viewmodel.mymostwatched.model.MostWatchedChannel
import com.ralrevex.orionandroid.viewmodel.mymostwatched.model.MostWatchedChannelsModel
import com.ralrevex.orionandroid.xcore.gson.cq.CQUtil
import com.ralrevex.orionandroid.xcore.gson.cq.navigation.LayoutFinder
import com.ralrevex.orionandroid.xcore.impl.model.WatchSession

/**
 * The channels that the profile watched longest on this device, most watched first, each with the
 * listing it airs now (if stored). Sessions without a profile count for every profile; those that
 * ended before the feature's selection period are dropped first. The home lane (Location.HOME)
 * shows them all, under its title and at its position in the configuration's home layout.
 */
class MyMostWatchedChannelsExecutable(private val profileId: String?, private val location: Location) :
        BaseExecutable<IMostWatchedChannelsModel>() {

    override fun execute(): IMostWatchedChannelsModel {
        // Must run before the query; if it ran afterwards, the removed sessions would still count
        // toward this call's totals.
        WatchSessionEditor().deleteExpired()
        // Device time in milliseconds, passed as text for rawQuery, fills both listing time
        // placeholders. For example, a listing from 1000 to 2000 matches at 1500, but at 2000 only
        // a listing starting at 2000 matches.
        val now = System.currentTimeMillis().toString()
        val cursor = ContentProvider.readableConnection().rawQuery(SQL, arrayOf(profileId ?: "", now, now))
        val items = ArrayList<IMostWatchedChannel>()
        try {
            // An empty result leaves items empty. One IndicesHolder is created and passed to every
            // row.
            if (!CursorUtils.isEmpty(cursor) && cursor.moveToFirst()) {
                val holder = CursorUtils.IndicesHolder()
                do {
                    items.add(MostWatchedChannel(cursor, holder))
                } while (cursor.moveToNext())
            }
        } finally {
            CursorUtils.close(cursor)
        }
        val cq = CQFactory.Impl.get(ContextHolder.get()).cqSync
        val lanes = when (location) {
            Location.HOME -> LayoutFinder(cq).findHome()
        }?.layout?.feeds.orEmpty()
        // Picks the first native feed whose CQ entry has the type my_most_watched. If none
        // matches, order is -1, getOrNull(-1) gives null, and the name falls back to an empty
        // string.
        val order = lanes.indexOfFirst { it.type == "native" && CQUtil.findSpecificFeed(cq.jcrContent.feeds.native, it.id)?.type == "my_most_watched" }
        return MostWatchedChannelsModel(order, lanes.getOrNull(order)?.name.orEmpty(), items)
    }

    private companion object {
        /**
         * The inner query sums DURATION per station over sessions that have no profile or the
         * given profile. The inner join drops stations that have no Channel row, and the left join
         * keeps channels with nothing on air, leaving their listing columns null. The outer GROUP
         * BY leaves one row per station, and totals of 900 and 500 put the 900 station first.
         */
        val SQL = "SELECT l.${Listing.PROGRAM_IS_ADULT} AS IS_ADULT, l.${Listing.IS_REPLAY_TV} AS IS_REPEATABLE, " +
                "c.${Channel.CHANNEL_VISIBILITY} AS IS_VISIBLE_CHANNEL, c.${Channel.IS_STREAMED_VIA_EXTERNAL_APP} AS IS_STREAMED_VIA_EXTERNAL_APP, " +
                "c.${Channel.IS_ENTITLED} AS IS_ENTITLED, l.${Listing.END_TIME} AS END_TIME, l.${Listing.START_TIME} AS START_TIME, " +
                "s.${WatchSession.STATION_ID} AS STATION_ID, c.${Channel.CHANNEL_IMAGE} AS CHANNEL_LOGO, c.${Channel.STATION_TITLE} AS CHANNEL_TITLE, " +
                "l.${Listing.PROGRAM_TITLE} AS PROGRAM_TITLE, c.${Channel.CHANNEL_IMAGE_STREAM} AS LIVE_IMAGE_URI, " +
                "l.${Listing.END_TIME_AS_STRING} AS LISTING_END_TIME, c.${Channel.CHANNEL_EXTERNAL_APP_NAME} AS EXTERNAL_APP_NAME, " +
                "l.${Listing.START_TIME_AS_STRING} AS LISTING_START_TIME, l.${Listing.ID_AS_STRING} AS LISTING_ID_AS_STRING, " +
                "c.${Channel.CHANNEL_EXTERNAL_APP_STREAM_URL} AS EXTERNAL_APP_STREAM_URL " +
                "FROM (SELECT ${WatchSession.STATION_ID}, SUM(${WatchSession.DURATION}) AS total FROM ${WatchSession.TABLE} " +
                "WHERE ${WatchSession.PROFILE_ID} IS NULL OR ${WatchSession.PROFILE_ID} = ? GROUP BY ${WatchSession.STATION_ID}) AS s " +
                "INNER JOIN ${Channel.TABLE} AS c ON c.${Channel.STATION_ID} = s.${WatchSession.STATION_ID} " +
                "LEFT JOIN ${Listing.TABLE} AS l ON l.${Listing.STATION_ID} = s.${WatchSession.STATION_ID} " +
                "AND l.${Listing.START_TIME} <= ? AND l.${Listing.END_TIME} > ? " +
                "GROUP BY s.${WatchSession.STATION_ID} ORDER BY s.total DESC"
    }
}
