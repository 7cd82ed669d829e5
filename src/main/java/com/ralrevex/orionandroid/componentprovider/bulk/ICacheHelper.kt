/*
 * Groups cache warm-up steps: provider setup, preparation after login, listing genres, recordings
 * and a general data preload.
 */
package com.ralrevex.orionandroid.componentprovider.bulk

import android.content.Context

interface ICacheHelper {
    fun prepareProviders(context: Context)
    fun prepareAfterLogin(context: Context)
    fun prepareListingGenres(context: Context)
    fun preCacheRecordings()
    fun preloadData(context: Context)
}
