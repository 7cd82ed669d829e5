package com.ralrevex.orionandroid.viewmodel.curentlymostwatched

import com.ralrevex.orionandroid.model.watchtv.IWatchTvItemsModel

/**
 * The linear trends lane: how it is shown, and its channels with what they air now.
 */
data class LinearTrendsModel(val state: LinearTrendsState, val items: IWatchTvItemsModel)
