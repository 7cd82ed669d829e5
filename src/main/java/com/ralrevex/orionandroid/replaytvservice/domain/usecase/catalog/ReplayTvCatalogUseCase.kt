package com.ralrevex.orionandroid.replaytvservice.domain.usecase.catalog

import by.istin.android.xcore.model.Result
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder
import com.ralrevex.orionandroid.replaytvservice.data.request.ReplayTvCatalogRequestParams
import com.ralrevex.orionandroid.replaytvservice.domain.model.ReplayTvCatalogModel
import com.ralrevex.orionandroid.replaytvservice.domain.model.programs.ReplayTvProgramsList
import com.ralrevex.orionandroid.replaytvservice.domain.repository.channel.IReplayTvChannelsRepository
import com.ralrevex.orionandroid.replaytvservice.domain.repository.city.ICityIdRepository
import com.ralrevex.orionandroid.replaytvservice.domain.repository.dates.IReplayTvDatesRepository
import com.ralrevex.orionandroid.replaytvservice.domain.repository.genres.IReplayTvGenresRepository
import com.ralrevex.orionandroid.replaytvservice.domain.repository.networks.IReplayTvNetworksRepository
import com.ralrevex.orionandroid.replaytvservice.domain.repository.programs.IReplayTvProgramsRepository
import com.ralrevex.orionandroid.replaytvservice.domain.repository.sort.IReplayTvSortRepository
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class ReplayTvCatalogUseCase(
    private val genresRepository: IReplayTvGenresRepository,
    private val networksRepository: IReplayTvNetworksRepository,
    private val channelsRepository: IReplayTvChannelsRepository,
    private val programsRepository: IReplayTvProgramsRepository,
    private val datesRepository: IReplayTvDatesRepository,
    private val sortRepository: IReplayTvSortRepository,
    private val cityIdRepository: ICityIdRepository,
    private val activeVirtualProfileHolder: IActiveVirtualProfileHolder,
) : IReplayTvCatalogUseCase {

    override suspend fun load(params: ReplayTvCatalogRequestParams): Result<ReplayTvCatalogModel> {
        // Returns Success, or the Error of a failed next page of programs. An exception from any
        // repository call, including the async dates or sort loads, cancels this scope and is
        // thrown from load, not returned as Error.
        return coroutineScope {
            // Read once, so the channel and program requests use the same city and profile.
            val cityId = cityIdRepository.getCityId()
            val profileId = activeVirtualProfileHolder.activeProfileId
            // dates and sort models are loaded while channels and programs are requested
            val dates = async { datesRepository.dates }
            val sortModels = async { sortRepository.getSortModels() }
            // Channels and programs are fetched one after the other, not in parallel.
            val channels = channelsRepository.getChannels(cityId)
            val programs = programsRepository.getPrograms(params, cityId, profileId)
            // A failed next page keeps the programs already shown, so it is not made an empty list.
            if (programs is Result.Error && params.page > 1) return@coroutineScope programs

            // A failed channel or first page of programs becomes an empty list or a default
            // ReplayTvProgramsList, so a partial catalog is still built.
            Result.Success(ReplayTvCatalogModel(
                channels = when(channels) {
                    is Result.Success -> channels.value
                    is Result.Error -> emptyList()
                },
                programsModel = when(programs) {
                    is Result.Success -> ReplayTvProgramsList(programs.value.replayPrograms, programs.value.isLastPage)
                    is Result.Error -> ReplayTvProgramsList()
                },
                dates = dates.await(),
                sort = sortModels.await()
            ))
        }
    }
}
