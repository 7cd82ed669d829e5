/*
 * Defines how the replay TV layer builds request URIs as strings. There is one method per catalog
 * resource (genres, networks, channels, programs) and one for the most relevant instance. City and
 * profile are nullable, optional inputs.
 */
package com.ralrevex.orionandroid.replaytvservice.domain.api

import com.ralrevex.orionandroid.model.replaytv.ReplayTvMostRelevantRequestParams
import com.ralrevex.orionandroid.replaytvservice.data.request.ReplayTvCatalogRequestParams

interface IReplayTvServiceApi {
    fun getReplayGenresUri(cityId: String?): String
    fun getReplayNetworksUri(cityId: String?): String
    fun getReplayChannelsUri(cityId: String?): String
    fun getReplayProgramsUri(
        params: ReplayTvCatalogRequestParams,
        cityId: String? = null,
        profileId: String? = null
    ): String
    fun getMostRelevantInstanceUri(params: ReplayTvMostRelevantRequestParams): String
}
