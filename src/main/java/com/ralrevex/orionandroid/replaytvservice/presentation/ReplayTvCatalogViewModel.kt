/*
 * Loads a paged replay-TV catalog on the main dispatcher and publishes each outcome as a
 * ReplayTvCatalogUiState through LiveData. load resets paging from a ReplayTvState, and loadMore
 * asks for the next page. Both go through loadFirstPage, which cancels earlier requests before it
 * launches a new one. A page bump from loadMore is kept only when its request succeeds.
 */
package com.ralrevex.orionandroid.replaytvservice.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import by.istin.android.xcore.model.Result

import com.ralrevex.orionandroid.replaytvservice.data.request.ReplayTvCatalogRequestParams
import com.ralrevex.orionandroid.replaytvservice.domain.model.ReplayTvCatalogModel
import com.ralrevex.orionandroid.replaytvservice.domain.model.programs.ReplayTvProgramModel
import com.ralrevex.orionandroid.replaytvservice.domain.usecase.catalog.IReplayTvCatalogUseCase
import com.ralrevex.orionandroid.replaytvservice.domain.usecase.mostrelevant.params.IMostRelevantParamsUseCase
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardArguments

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

import kotlin.coroutines.CoroutineContext

class ReplayTvCatalogViewModel(private val replayTvUseCase: IReplayTvCatalogUseCase,
                               private val mostRelevantParamsUseCase: IMostRelevantParamsUseCase) : ViewModel(), CoroutineScope {

    /**
     * Comes from the latest successful response. load clears it so a new filter can page again.
     */
    private var isLastPage = false

    /**
     * Parent of every launched request. cancelChildren stops in-flight loads, and onCleared
     * cancels the job itself.
     */
    private val coroutineJob = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + coroutineJob

    private val replayTvData: MutableLiveData<ReplayTvCatalogUiState> = MutableLiveData()

    val replayTVData: LiveData<ReplayTvCatalogUiState>
        get() = replayTvData

    private var currentParams = ReplayTvCatalogRequestParams()

    private var currentModel = ReplayTvCatalogModel()

    /**
     * Holds loadMore's next-page params until loadFirstPage takes them and resets this to null.
     */
    private var pendingParams: ReplayTvCatalogRequestParams? = null

    fun load(state: ReplayTvState) {
        isLastPage = false
        currentParams = state.toParams()
        replayTvData.value = ReplayTvCatalogUiState.Loading
        loadFirstPage()
    }

    fun loadMore() {
        if (isLastPage) {
            replayTvData.value = ReplayTvCatalogUiState.PaginationFinished(currentModel)
            return
        }

        // loadFirstPage sends pendingParams and keeps the bumped page only once the request succeeds.
        pendingParams = currentParams.copy(page = currentParams.page + 1)
        replayTvData.value = ReplayTvCatalogUiState.PaginationInProgress(currentModel)
        loadFirstPage()
    }

    private fun loadFirstPage() {
        // Cancels any earlier request still running under this scope before the new one starts.
        coroutineContext.cancelChildren()
        val params = pendingParams ?: currentParams
        pendingParams = null
        launch {
            when (val result = replayTvUseCase.load(params)) {
                is Result.Success -> {
                    // The params are committed only here. If a request for page 2 after page 1
                    // fails, currentParams stays at page 1, so the next loadMore asks for page 2
                    // again.
                    currentParams = params
                    isLastPage = result.value.programsModel.isLastPage
                    currentModel = result.value
                    replayTvData.value = ReplayTvCatalogUiState.Success(currentModel)
                }
                is Result.Error -> replayTvData.value = ReplayTvCatalogUiState.Error(result.exception)
            }
        }
    }

    /**
     * Uses the bookmark's eventId, if there is one, together with the channel, provider and day
     * from the last committed params. A non-empty eventId lets the episode-id lookup skip its
     * repository.
     */
    fun getTitleCardArguments(programModel: ReplayTvProgramModel): TitleCardArguments {
        val bookmark = programModel.bookmark
        val params = mostRelevantParamsUseCase.getParams(
                bookmark?.eventId,
                programModel.id,
                programModel.type,
                currentParams.channelId,
                currentParams.providerId,
                currentParams.dayStart
        )

        return TitleCardArguments.builder().setReplayTvMostRelevantParams(params).build()
    }

    public override fun onCleared() {
        super.onCleared()
        // Cancelling the parent job also cancels any load still in flight under this scope.
        coroutineJob.cancel()
    }
}
