package com.ralrevex.orionandroid.network.api

import android.net.Uri
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig

/**
 * Addresses of the bookmark service.
 */
interface IBookmarksServiceApi {

    /**
     * Bookmarks are searched with a filter posted in the body.
     */
    fun postSearchBookmarksUri(): String

    companion object {
        @JvmField
        val Impl: IBookmarksServiceApi = object : IBookmarksServiceApi {
            override fun postSearchBookmarksUri(): String =
                    Uri.parse(HorizonConfig.getInstance().bookmarkServiceUrl).buildUpon()
                            .appendPath("bookmarks")
                            .appendPath("search")
                            .build().toString()
        }
    }
}
