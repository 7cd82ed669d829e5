/*
 * Builds a lookup of replay and start-over restrictions, keyed by station id, for a set of search
 * program entries. Distinct station ids are collected into a quoted, comma-joined list. The
 * channel table is queried once with an IN clause, and each returned row fills in its station's
 * entry. The result is cast to non-null values, but stations with no channel row still map to
 * null.
 */
package com.ralrevex.orionandroid.viewmodel.search

import by.istin.android.xcore.ContentProvider

import com.ralrevex.orionandroid.dbentities.channel.Channel
import com.ralrevex.orionandroid.extensions.forEach
import com.ralrevex.orionandroid.extensions.getBooleanOrNull
import com.ralrevex.orionandroid.extensions.getLongOrNull
import com.ralrevex.orionandroid.extensions.getStringOrNull
import com.ralrevex.orionandroid.extensions.common.IFunction
import com.ralrevex.orionandroid.extensions.util.StringUtil
import com.ralrevex.orionandroid.viewmodel.search.model.ChannelRestriction
import com.ralrevex.orionandroid.xcore.gson.search.TvProgramEntry

/**
 * Returns a map of ChannelRestriction by Channel StationId
 */
fun getQueryStation(stationIds: Collection<TvProgramEntry>): Map<String, ChannelRestriction> {
    // Values stay nullable while the map is filled, so each id can be a key before its row is
    // found.
    val result: MutableMap<String, ChannelRestriction?> = mutableMapOf()

    // every station id is registered once with a null value, duplicates are skipped
    val queryStations = StringUtil.mapJoin(",", stationIds, true, IFunction<TvProgramEntry, String> { tvProgramEntry ->
        val stationId = tvProgramEntry.stationId
        if (result.containsKey(stationId)) {
            return@IFunction null
        }
        result[stationId] = null
        StringUtil.addQuote(stationId)
    })

    // GROUP BY is appended to the where text, so the query returns one row per station even when
    // several channels share that station id.
    ContentProvider.core().table(Channel.TABLE)
            .projection("STATION_ID_FROM_CHANNEL",
                    "replayTvEnabled",
                    "replayTvAvailability",
                    "startoverAvailability",
                    "replayTvVosdalAvailability")
            .where("STATION_ID_FROM_CHANNEL IN ($queryStations) GROUP BY STATION_ID_FROM_CHANNEL")
            .cursor()?.use {
                it.forEach {
                    val stationId: String? = it.getStringOrNull("STATION_ID_FROM_CHANNEL")
                    if (!stationId.isNullOrEmpty()) {
                        // Missing columns fall back to defaults: vosdal availability becomes
                        // Long.MIN_VALUE, the other two availabilities become 0, and enabled
                        // becomes false.
                        result[stationId] = ChannelRestriction(
                                it.getLongOrNull("replayTvVosdalAvailability") ?: Long.MIN_VALUE,
                                it.getLongOrNull("startoverAvailability") ?: 0,
                                it.getLongOrNull("replayTvAvailability") ?: 0,
                                it.getBooleanOrNull("replayTvEnabled") ?: false)
                    }
                }
            }
    // station ids without a matching channel keep their null value
    @Suppress("UNCHECKED_CAST")
    return result as Map<String, ChannelRestriction>
}
