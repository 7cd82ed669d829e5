package com.ralrevex.orionandroid.componentprovider.replaytv

import androidx.annotation.WorkerThread
import com.ralrevex.orionandroid.model.replaytv.ReplayTvMostRelevantRequestParams

interface IMostRelevantEpisodeIdUseCase {

    /**
     * Calculates most relevant episode ID for specified ReplayTV request params
     * @param params parameters to calculate the most relevant episode ID
     * @return the most relevant episode ID or null
     */
    @WorkerThread
    fun load(params: ReplayTvMostRelevantRequestParams): String?
}
