/*
 * Declares a blocking lookup of the most relevant episode id, which may be null.
 */
package com.ralrevex.orionandroid.replaytvservice.domain.repository.mostrelevant

import com.ralrevex.orionandroid.model.replaytv.ReplayTvMostRelevantRequestParams

interface IMostRelevantEpisodeIdRepository {
    fun getId(params: ReplayTvMostRelevantRequestParams): String?
}
