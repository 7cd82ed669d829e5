/*
 * Declares navigation from search results: TV programs by id and an optional episode match id,
 * providers with or without a preselected channel, and movies and series.
 */
package com.ralrevex.orionandroid.componentprovider.navigator

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.ralrevex.orionandroid.model.search.SearchItem

interface ILegacySearchNavigator {
    fun processTvPrograms(context: Context, id: String?, episodeMatchId: String?)
    fun processProviders(activity: AppCompatActivity, searchItem: SearchItem)
    fun processProvidersWithPreselectedId(activity: AppCompatActivity, channelId: String)
    fun processMoviesAndSeries(activity: AppCompatActivity, searchItem: SearchItem)
}
