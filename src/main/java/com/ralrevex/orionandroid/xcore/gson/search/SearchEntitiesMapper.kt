/*
 * Converts movie-and-series, provider and TV-programme search entries into the shared SearchItem
 * model. Each entry is tagged with the name of its SEARCH_TYPE constant, so results from different
 * sections can share one list.
 */
package com.ralrevex.orionandroid.xcore.gson.search

import com.ralrevex.orionandroid.model.search.SearchItem
import com.ralrevex.orionandroid.network.api.Api

/**
 * The episode match id and image are passed through unchanged, and the last argument is null.
 */
fun MoviesAndSeriesEntry.toSearch() =
        SearchItem(
                this.id,
                this.title,
                Api.SearchV2.SEARCH_TYPE.moviesAndSeries.name,
                this.episodeMatchId,
                this.itemType,
                this.image,
                null
        )

/**
 * Providers have no episode match, so an empty string is passed. Their logo and background fill
 * the last two arguments.
 */
fun ProviderEntry.toSearch() =
        SearchItem(
                this.id,
                this.title,
                Api.SearchV2.SEARCH_TYPE.providers.name,
                "",
                this.type,
                this.logo,
                this.background
        )

/**
 * A programme opens its card from its episode match (the listing), as from the search results.
 */
fun TvProgramEntry.toSearch() =
        SearchItem(
                this.id,
                this.title,
                Api.SearchV2.SEARCH_TYPE.tvPrograms.name,
                this.episodeMatchId,
                this.itemType,
                this.image,
                null
        )
