/*
 * Returns the episode id for a replay title. A non-empty eventId in the params is used directly;
 * otherwise the repository looks the id up from the same params.
 */
package com.ralrevex.orionandroid.replaytvservice.domain.usecase.mostrelevant

import androidx.annotation.WorkerThread

import com.ralrevex.orionandroid.componentprovider.replaytv.IMostRelevantEpisodeIdUseCase
import com.ralrevex.orionandroid.model.replaytv.ReplayTvMostRelevantRequestParams
import com.ralrevex.orionandroid.replaytvservice.domain.repository.mostrelevant.IMostRelevantEpisodeIdRepository

class MostRelevantEpisodeIdUseCase(private val mostRelevantEpisodeIdRepository: IMostRelevantEpisodeIdRepository) : IMostRelevantEpisodeIdUseCase {
    /**
     * An empty eventId counts as absent and falls through to the repository, which may still
     * return null.
     */
    @WorkerThread
    override fun load(params: ReplayTvMostRelevantRequestParams): String? = params.eventId?.takeIf { it.isNotEmpty() } ?: mostRelevantEpisodeIdRepository.getId(params)
}
