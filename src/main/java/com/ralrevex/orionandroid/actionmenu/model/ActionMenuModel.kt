package com.ralrevex.orionandroid.actionmenu.model

import com.ralrevex.orionandroid.interfaces.titlecard.IActions
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.INdvrRecordingSummary

/**
 * What the action menu shows of a listing (titleCardType 0) or media item (1): its actions and
 * metadata. Missing metadata stays null.
 */
data class ActionMenuModel(
        val titleCardType: Int,
        val id: String,
        val actions: IActions,
        val ndvrRecordingSummary: INdvrRecordingSummary?,
        val airingDate: AiringDate? = null,
        val yearOfProduction: String? = null,
        val duration: Int? = null,
        val mainGenre: String? = null,
        val subgenre: String? = null,
        val seriesNumber: Long? = null,
        val seriesEpisodeNumber: Long? = null,
        val availability: String? = null,
        val logo: String? = null,
        val isAdult: Boolean = false,
        val stationTitle: String? = null,
        val price: String? = null
)
