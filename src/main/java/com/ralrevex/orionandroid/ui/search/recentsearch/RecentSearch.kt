/*
 * Saves a recent search for the given item via RecentSearchProcessor with the app-wide context,
 * only while the user is logged in; otherwise it does nothing.
 */
package com.ralrevex.orionandroid.ui.search.recentsearch

import by.istin.android.xcore.ContextHolder
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.xcore.impl.processor.search.RecentSearchProcessor

fun saveRecentSearch(itemId: String?, itemType: String?) {
    if (HorizonConfig.getInstance().isLoggedIn) {
        val context = ContextHolder.get()
        RecentSearchProcessor.saveRecentSearch(context, itemId, itemType)
    }
}
