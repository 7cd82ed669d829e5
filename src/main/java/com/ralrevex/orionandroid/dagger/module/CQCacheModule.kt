package com.ralrevex.orionandroid.dagger.module

import android.content.Context
import com.ralrevex.orionandroid.viewmodel.cq.layout.CQCachePreference
import com.ralrevex.orionandroid.viewmodel.cq.layout.ICQCache
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class CQCacheModule(private val context: Context) {

    /**
     * The CQ of each country and language is kept in the app's preferences.
     */
    @Singleton
    @Provides
    fun provide(): ICQCache {
        return CQCachePreference(context)
    }
}
