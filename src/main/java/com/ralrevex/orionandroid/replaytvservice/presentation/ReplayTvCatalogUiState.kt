/*
 * States the catalog view model posts: Loading, Success, Error, and two pagination states that
 * carry the model already loaded.
 */
package com.ralrevex.orionandroid.replaytvservice.presentation

import com.ralrevex.orionandroid.replaytvservice.domain.model.ReplayTvCatalogModel

sealed class ReplayTvCatalogUiState {
    object Loading : ReplayTvCatalogUiState()

    data class PaginationInProgress(val result: ReplayTvCatalogModel) : ReplayTvCatalogUiState()

    /**
     * Posted instead of sending a request once the last page is known.
     */
    data class PaginationFinished(val result: ReplayTvCatalogModel) : ReplayTvCatalogUiState()

    data class Success(val result: ReplayTvCatalogModel) : ReplayTvCatalogUiState()

    data class Error(val throwable: Throwable) : ReplayTvCatalogUiState()
}
