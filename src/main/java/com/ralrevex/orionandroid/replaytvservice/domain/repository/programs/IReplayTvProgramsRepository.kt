/*
 * Declares paged loading of the replay TV catalog.
 */
package com.ralrevex.orionandroid.replaytvservice.domain.repository.programs

import by.istin.android.xcore.model.Result

import com.ralrevex.orionandroid.replaytvservice.data.request.ReplayTvCatalogRequestParams
import com.ralrevex.orionandroid.replaytvservice.domain.model.programs.ReplayTvProgramsResponseModel

interface IReplayTvProgramsRepository {

    /**
     * cityId and profileId default to null, so callers may pass only the catalog params.
     */
    suspend fun getPrograms(
        params: ReplayTvCatalogRequestParams,
        cityId: String? = null,
        profileId: String? = null
    ): Result<ReplayTvProgramsResponseModel>
}
