/*
 * Declares the contract for fetching replay TV genres for an optional city, wrapped in a Result.
 */
package com.ralrevex.orionandroid.replaytvservice.domain.repository.genres

import by.istin.android.xcore.model.Result

import com.ralrevex.orionandroid.replaytvservice.domain.model.genre.ReplayTvGenreModel

interface IReplayTvGenresRepository {
    suspend fun getGenres(cityId: String?): Result<List<ReplayTvGenreModel>>
}
