/*
 * Maps a ReplayTvState to catalog request params. The page is left at its default, so each
 * conversion starts from the first page.
 */
package com.ralrevex.orionandroid.replaytvservice.presentation

import com.ralrevex.orionandroid.replaytvservice.data.request.ReplayTvCatalogRequestParams

fun ReplayTvState.toParams(): ReplayTvCatalogRequestParams =
        ReplayTvCatalogRequestParams(channelId, providerId, genreId, dayStart, start, sort)
