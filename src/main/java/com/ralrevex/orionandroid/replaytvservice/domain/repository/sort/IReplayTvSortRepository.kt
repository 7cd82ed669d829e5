/*
 * Declares the source of the sort options shown in the replay TV catalog.
 */
package com.ralrevex.orionandroid.replaytvservice.domain.repository.sort

import com.ralrevex.orionandroid.replaytvservice.domain.model.sort.ReplayTvSortModel

interface IReplayTvSortRepository {
    fun getSortModels(): List<ReplayTvSortModel>
}
