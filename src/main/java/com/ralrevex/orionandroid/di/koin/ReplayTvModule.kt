/*
 * Registers the replay TV service pieces with Koin as lazily built singletons.
 */
package com.ralrevex.orionandroid.di.koin

import com.ralrevex.orionandroid.componentprovider.replaytv.IMostRelevantEpisodeIdUseCase
import com.ralrevex.orionandroid.replaytvservice.domain.api.IReplayTvServiceApi
import com.ralrevex.orionandroid.replaytvservice.data.api.ReplayTvServiceApi
import com.ralrevex.orionandroid.replaytvservice.domain.repository.mostrelevant.MostRelevantEpisodeIdRepository
import com.ralrevex.orionandroid.replaytvservice.domain.usecase.mostrelevant.MostRelevantEpisodeIdUseCase
import org.koin.dsl.module

/**
 * The replay TV service: its API and the most relevant episode lookup.
 */
val replayTvModule = module {
    single<IReplayTvServiceApi> { ReplayTvServiceApi() }
    // The repository is built inline rather than registered, so this use case owns the only
    // instance and no other code can get it from Koin.
    single<IMostRelevantEpisodeIdUseCase> { MostRelevantEpisodeIdUseCase(MostRelevantEpisodeIdRepository()) }
}
