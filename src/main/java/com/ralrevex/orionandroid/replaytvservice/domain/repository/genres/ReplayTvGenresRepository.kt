/*
 * Fetches the replay TV genre list once on the IO dispatcher and keeps that outcome, success or
 * error, for every later call.
 */
package com.ralrevex.orionandroid.replaytvservice.domain.repository.genres

import by.istin.android.xcore.model.Result

import com.ralrevex.orionandroid.replaytvservice.data.executables.ReplayTvGenresExecutable
import com.ralrevex.orionandroid.replaytvservice.domain.model.genre.ReplayTvGenreModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ReplayTvGenresRepository : IReplayTvGenresRepository {

    /**
     * Set only by the first call and never reset, so later calls return it whatever cityId they
     * pass.
     */
    private var cachedResult: Result<List<ReplayTvGenreModel>>? = null

    override suspend fun getGenres(cityId: String?): Result<List<ReplayTvGenreModel>> =
        withContext(Dispatchers.IO) {
            if (cachedResult == null) {
                cachedResult = try {
                    val genres = ReplayTvGenresExecutable(cityId).execute()
                    Result.Success(genres)
                } catch (e: Exception) {
                    Result.Error(e)
                }
            }
            cachedResult!!
        }
}
