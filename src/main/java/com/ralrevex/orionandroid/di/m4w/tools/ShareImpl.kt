/*
 * Shares content by loading the image in a task on CACHED_THREAD_POOL. It then passes a localized
 * heading, newline-joined text and the bitmap to the Koin-injected IShareManager. The base URL
 * comes from HorizonConfig.
 */
package com.ralrevex.orionandroid.di.m4w.tools

import android.content.Context
import com.ralrevex.m4w.coredi.utils.IShare
import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.componentprovider.share.IShareManager
import com.ralrevex.orionandroid.executors.ICallBuilder
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.imageloader.ImageLoader
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ShareImpl(
    applicationContext: Context,
    private val horizonConfig: HorizonConfig
) : IShare, KoinComponent {

    private val context: Context = applicationContext
    /**
     * Koin resolves this lazily on first use, which happens inside the pool task.
     */
    private val shareManager: IShareManager by inject()

    override fun onShare(webUrl: String, title: String, description: String, imageUrl: String) {
        ICallBuilder.Impl.CACHED_THREAD_POOL.execute {
            val bitmap = ImageLoader.with(context).url(imageUrl).get()
            val messageToRocketSnake = context.getString(R.string.A11Y_SHARE)
            // The text is description, URL and title in that order, for example
            // "Desc\nURL\nTitle".
            shareManager.shareM4W(
                messageToRocketSnake,
                description + "\n" + webUrl + "\n" + title,
                bitmap
            )
        }
    }

    override fun getBaseUrl(): String {
        // Returns an empty string when no share URL is configured.
        return horizonConfig.cq5.shareUrl.orEmpty()
    }
}
