/*
 * Holds optional filters and a page number for a replay TV catalog query, and turns them into a
 * string tag.
 */
package com.ralrevex.orionandroid.replaytvservice.data.request

import androidx.annotation.IntRange

import by.istin.android.xcore.utils.HashUtils

data class ReplayTvCatalogRequestParams(
        val channelId: String? = null,
        val providerId: String? = null,
        val genreId: String? = null,
        val dayStart: String? = null,
        val start: String? = null,
        val sort: String? = null,
        val maxRes: String? = null,
        @IntRange(from = 1)
        val page: Int = 1
)

/**
 * All eight fields, page included, are passed to HashUtils.generateId, and its result is returned
 * as a string.
 */
fun ReplayTvCatalogRequestParams.toTag() = HashUtils.generateId(channelId, providerId, genreId, dayStart, start, sort, maxRes, page).toString()
