/*
 * Loads the replay TV catalog page by page on the IO dispatcher and accumulates the loaded pages
 * into one in-memory response. Requesting page 1 discards what was accumulated, and each later
 * page is appended to it, so pages must be requested in order starting from 1. Each successful
 * call returns the whole accumulated list, not just the new page.
 */
package com.ralrevex.orionandroid.replaytvservice.domain.repository.programs

import by.istin.android.xcore.model.Result

import com.ralrevex.orionandroid.replaytvservice.data.executables.ReplayTvProgramsExecutable
import com.ralrevex.orionandroid.replaytvservice.data.request.ReplayTvCatalogRequestParams
import com.ralrevex.orionandroid.replaytvservice.domain.model.programs.ReplayTvProgramModel
import com.ralrevex.orionandroid.replaytvservice.domain.model.programs.ReplayTvProgramsResponseModel

import kotlin.coroutines.resume

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class ReplayTvProgramsRepository : IReplayTvProgramsRepository {

    /**
     * Holds all programs loaded since the last page-1 request; null before the first success or
     * right after page 1 is requested.
     */
    private var cachedResponse: ReplayTvProgramsResponseModel? = null

    /**
     * Appends next's programs after prev's and takes page and isLastPage from next; e.g. 20 cached
     * programs plus a page 2 of 20 give 40 programs with page 2.
     */
    private fun mergeResponses(prev: ReplayTvProgramsResponseModel?, next: ReplayTvProgramsResponseModel): ReplayTvProgramsResponseModel {
        val mergeList = mutableListOf<ReplayTvProgramModel>()
        val oldPrograms: List<ReplayTvProgramModel>? = prev?.replayPrograms
        val newPrograms: List<ReplayTvProgramModel> = next.replayPrograms

        if (oldPrograms != null) {
            mergeList.addAll(oldPrograms)
        }
        mergeList.addAll(newPrograms)
        return ReplayTvProgramsResponseModel(
            replayPrograms = mergeList,
            page = next.page,
            isLastPage = next.isLastPage
        )
    }

    override suspend fun getPrograms(
        params: ReplayTvCatalogRequestParams,
        cityId: String?,
        profileId: String?
    ): Result<ReplayTvProgramsResponseModel> {
        return withContext(Dispatchers.IO) {
            suspendCancellableCoroutine<Result<ReplayTvProgramsResponseModel>> { continuation ->
                if (params.page == 1) {
                    cachedResponse = null
                }
                try {
                    val newResponse = ReplayTvProgramsExecutable(params, cityId, profileId).execute()
                    // An inactive scope cancels the call instead of caching the page
                    if (isActive) {
                        cachedResponse = cachedResponse?.let { mergeResponses(it, newResponse) } ?: newResponse
                        continuation.resume(Result.Success(cachedResponse!!))
                    } else {
                        continuation.cancel()
                    }
                } catch (ex: Exception) {
                    // Errors resume with Result.Error and leave the cache as it was, so the same
                    // page can be requested again.
                    continuation.resume(Result.Error(ex))
                }
            }
        }
    }
}
