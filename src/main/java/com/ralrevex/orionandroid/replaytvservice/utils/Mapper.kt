/*
 * Each function turns a list of domain models (channels, dates, genres or sort options) into pairs
 * of the model and its name. An adapter can then show the name while keeping the model. Output
 * order and size match the input, and an empty list gives an empty list.
 */
package com.ralrevex.orionandroid.replaytvservice.utils

import androidx.core.util.Pair
import com.ralrevex.orionandroid.replaytvservice.domain.model.channel.ReplayTvChannelModel
import com.ralrevex.orionandroid.replaytvservice.domain.model.date.ReplayTvDateModel
import com.ralrevex.orionandroid.replaytvservice.domain.model.genre.ReplayTvGenreModel
import com.ralrevex.orionandroid.replaytvservice.domain.model.sort.ReplayTvSortModel

/**
 * These are androidx Pair objects, not Kotlin pairs, so callers read first and second.
 */
internal fun getChannelListForAdapter(channels: List<ReplayTvChannelModel>)
        : List<Pair<ReplayTvChannelModel, String>> = channels.map { Pair(it, it.name) }

internal fun getDateListForAdapter(dates: List<ReplayTvDateModel>): List<Pair<ReplayTvDateModel, String>> = dates.map { Pair(it, it.name) }

internal fun getGenreListForAdapter(genres: List<ReplayTvGenreModel>): List<Pair<ReplayTvGenreModel, String>> = genres.map { Pair(it, it.name) }

internal fun getSortListForAdapter(dates: List<ReplayTvSortModel>): List<Pair<ReplayTvSortModel, String>> = dates.map { Pair(it, it.name) }
