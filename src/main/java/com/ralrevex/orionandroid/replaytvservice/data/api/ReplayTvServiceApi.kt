/*
 * Builds replay catalogue request URLs as strings, one method per endpoint. Each call starts from
 * a new builder parsed from the configured catalogue service URL. It then appends the endpoint
 * path and the configured language, and passes the optional values through appendIfNotEmpty. The
 * URL and language are read again on every call, not kept from an earlier one.
 */
package com.ralrevex.orionandroid.replaytvservice.data.api

import android.net.Uri

import com.ralrevex.orionandroid.extensions.appendIfNotEmpty
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.model.replaytv.ReplayTvMostRelevantRequestParams
import com.ralrevex.orionandroid.replaytvservice.data.request.ReplayTvCatalogRequestParams
import com.ralrevex.orionandroid.replaytvservice.domain.api.IReplayTvServiceApi

class ReplayTvServiceApi : IReplayTvServiceApi {
    /**
     * The config instance is fetched once, on first use, and the getters below read its values
     * again on each access.
     */
    private val horizonConfig by lazy { HorizonConfig.getInstance() }
    private val language: String get() = horizonConfig.cQ5Language
    /**
     * This is a getter, not a stored builder, because Uri.Builder is mutable; a shared builder
     * would carry paths and query parameters from earlier calls into later URLs.
     */
    private val baseUriBuilder: Uri.Builder get() = Uri.parse(horizonConfig.replayCatalogServiceUrl).buildUpon()

    /**
     * The channels, genres and networks methods share one shape: the path, then language, then
     * cityId through appendIfNotEmpty.
     */
    override fun getReplayChannelsUri(cityId: String?): String =
        baseUriBuilder
            .appendPath("channels")
            .appendQueryParameter("language", language)
            .appendIfNotEmpty("cityId", cityId)
            .build()
            .toString()

    override fun getReplayGenresUri(cityId: String?): String =
        baseUriBuilder
            .appendPath("genres")
            .appendQueryParameter("language", language)
            .appendIfNotEmpty("cityId", cityId)
            .build()
            .toString()

    override fun getReplayNetworksUri(cityId: String?): String =
        baseUriBuilder
            .appendPath("networks")
            .appendQueryParameter("language", language)
            .appendIfNotEmpty("cityId", cityId)
            .build()
            .toString()

    /**
     * Query parameters appear in the order they are appended, with language first; page is turned
     * into text before it reaches appendIfNotEmpty, so page 2 is passed as "2".
     */
    override fun getReplayProgramsUri(
            params: ReplayTvCatalogRequestParams, cityId: String?, profileId: String?
    ): String = baseUriBuilder.appendPath("programs")
        .appendQueryParameter("language", language)
        .appendIfNotEmpty("channelId", params.channelId)
        .appendIfNotEmpty("providerId", params.providerId)
        .appendIfNotEmpty("genreId", params.genreId)
        .appendIfNotEmpty("dayStart", params.dayStart)
        .appendIfNotEmpty("start", params.start)
        .appendIfNotEmpty("page", params.page.toString())
        .appendIfNotEmpty("sort", params.sort)
        .appendIfNotEmpty("profileId", profileId)
        .appendIfNotEmpty("cityId", cityId)
        .build()
        .toString()

    /**
     * Unlike the catalogue methods, this one takes cityId and profileId from the params object
     * rather than from separate arguments.
     */
    override fun getMostRelevantInstanceUri(
        params: ReplayTvMostRelevantRequestParams
    ): String = baseUriBuilder
        .appendPath("mostrelevantinstance")
        .appendQueryParameter("language", language)
        .appendIfNotEmpty("programId", params.programId)
        .appendIfNotEmpty("type", params.type)
        .appendIfNotEmpty("channelId", params.channelId)
        .appendIfNotEmpty("providerId", params.providerId)
        .appendIfNotEmpty("dayStart", params.dayStart)
        .appendIfNotEmpty("profileId", params.profileId)
        .appendIfNotEmpty("cityId",params.cityId)
        .build()
        .toString()
}
