/*
 * Bundles the whole replay TV catalog into one Parcelable value: genre, network, channel, date and
 * sort lists plus the programs list. Every field defaults to empty, so ReplayTvCatalogModel() is a
 * valid empty catalog, and copy() can replace one part while keeping the rest. @Parcelize
 * generates the parcel code, so every field type must be parcelable.
 */
package com.ralrevex.orionandroid.replaytvservice.domain.model

import android.os.Parcelable
import com.ralrevex.orionandroid.replaytvservice.domain.model.channel.ReplayTvChannelModel
import com.ralrevex.orionandroid.replaytvservice.domain.model.date.ReplayTvDateModel
import com.ralrevex.orionandroid.replaytvservice.domain.model.genre.ReplayTvGenreModel
import com.ralrevex.orionandroid.replaytvservice.domain.model.network.ReplayTvNetworkModel
import com.ralrevex.orionandroid.replaytvservice.domain.model.programs.ReplayTvProgramsList
import com.ralrevex.orionandroid.replaytvservice.domain.model.sort.ReplayTvSortModel
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ReplayTvCatalogModel(
    val genres: List<ReplayTvGenreModel> = emptyList(),
    val networks: List<ReplayTvNetworkModel> = emptyList(),
    val channels: List<ReplayTvChannelModel> = emptyList(),
    val programsModel: ReplayTvProgramsList = ReplayTvProgramsList(),
    val dates: List<ReplayTvDateModel> = emptyList(),
    val sort: List<ReplayTvSortModel> = emptyList()
) : Parcelable
