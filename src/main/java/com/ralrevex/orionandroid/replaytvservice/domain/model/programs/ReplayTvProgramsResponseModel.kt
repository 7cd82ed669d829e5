package com.ralrevex.orionandroid.replaytvservice.domain.model.programs

/**
 * One or more pages of programs; page is that of the last page loaded, null when it could not be
 * loaded.
 */
data class ReplayTvProgramsResponseModel(
        val replayPrograms: List<ReplayTvProgramModel>,
        val page: Int?,
        val isLastPage: Boolean
)
