/*
 * Contract for building most-relevant request params. Every argument defaults to null, so callers
 * pass only the ids they have.
 */
package com.ralrevex.orionandroid.replaytvservice.domain.usecase.mostrelevant.params

import com.ralrevex.orionandroid.model.replaytv.ReplayTvMostRelevantRequestParams

interface IMostRelevantParamsUseCase {
    fun getParams(
        eventId: String? = null,
        programId: String? = null,
        type: String? = null,
        channelId: String? = null,
        providerId: String? = null,
        dayStart: String? = null
    ): ReplayTvMostRelevantRequestParams
}
