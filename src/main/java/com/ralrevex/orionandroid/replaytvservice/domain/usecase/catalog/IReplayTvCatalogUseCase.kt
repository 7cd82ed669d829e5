/*
 * Declares how the replay TV catalog is loaded for the given request parameters, giving back a
 * Result that holds either the built model or an error.
 */
package com.ralrevex.orionandroid.replaytvservice.domain.usecase.catalog

import by.istin.android.xcore.model.Result
import com.ralrevex.orionandroid.replaytvservice.data.request.ReplayTvCatalogRequestParams
import com.ralrevex.orionandroid.replaytvservice.domain.model.ReplayTvCatalogModel

interface IReplayTvCatalogUseCase {
    suspend fun load(params: ReplayTvCatalogRequestParams): Result<ReplayTvCatalogModel>
}
