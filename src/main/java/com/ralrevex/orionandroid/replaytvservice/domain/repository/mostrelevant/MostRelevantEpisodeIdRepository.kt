/*
 * Runs the most-relevant-event executable on the caller's thread with no caching.
 */
package com.ralrevex.orionandroid.replaytvservice.domain.repository.mostrelevant

import com.ralrevex.orionandroid.model.replaytv.ReplayTvMostRelevantRequestParams
import com.ralrevex.orionandroid.replaytvservice.data.executables.ReplayTvMostRelevantEventIdExecutable

class MostRelevantEpisodeIdRepository : IMostRelevantEpisodeIdRepository {

    /**
     * Any thrown Exception becomes null, so a failure looks the same as a missing id.
     */
    override fun getId(params: ReplayTvMostRelevantRequestParams): String? = try {
        ReplayTvMostRelevantEventIdExecutable(params).execute()
    } catch (e: Exception) {
        null
    }
}
