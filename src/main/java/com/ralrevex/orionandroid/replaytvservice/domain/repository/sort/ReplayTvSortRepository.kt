/*
 * Builds a fixed list of replay TV sort options, pairing each SortType with a label from a
 * resource provider that Koin injects.
 */
package com.ralrevex.orionandroid.replaytvservice.domain.repository.sort

import com.ralrevex.orionandroid.componentprovider.resourceprovider.IResourceDependencies
import com.ralrevex.orionandroid.replaytvservice.domain.model.sort.ReplayTvSortModel
import com.ralrevex.orionandroid.replaytvservice.domain.model.sort.SortType
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ReplayTvSortRepository : IReplayTvSortRepository, KoinComponent {
    /**
     * Koin resolves this lazily on first access, so a Koin module must provide it before
     * getSortModels is called.
     */
    private val resourceDependencies: IResourceDependencies by inject()

    override fun getSortModels(): List<ReplayTvSortModel> {
        val replayTvResourceProvider = resourceDependencies.getReplayTvResourceProvider()

        // The order is fixed: popularity comes first, then A to Z.
        return listOf(
            ReplayTvSortModel(
                SortType.POPULARITY,
                replayTvResourceProvider.getPopularitySort()),
            ReplayTvSortModel(
                SortType.A_Z,
                replayTvResourceProvider.getAZSort()))
    }
}
