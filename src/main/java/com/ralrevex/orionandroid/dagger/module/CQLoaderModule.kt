package com.ralrevex.orionandroid.dagger.module

import android.content.Context
import com.ralrevex.orionandroid.viewmodel.cq.layout.CQLoaderHardcodedFile
import com.ralrevex.orionandroid.viewmodel.cq.layout.ICQLoader
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/**
 * [filePath] names the CQ layout file that the loader reads through the app's resource data
 * source.
 */
@Module
class CQLoaderModule(private val context: Context, private val filePath: String) {

    @Singleton
    @Provides
    fun provide(): ICQLoader {
        return CQLoaderHardcodedFile(context, filePath)
    }
}
