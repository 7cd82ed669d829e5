/*
 * Base activity that receives local language-change broadcasts only while resumed and then
 * reapplies the locale. onLanguageChanged sets the language on this activity, then hands the
 * injected cache helper, listing manager and error handler to LocaleHelper.processLocaleChanges.
 * It passes two callbacks: the first clears the HTTP cache, resyncs offline asset info, updates
 * the offline engine's language and country and resets time formatting. The second reloads app
 * settings.
 */
package com.ralrevex.orionandroid.ui.activity

import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import by.istin.android.xcore.ContextHolder
import com.ralrevex.m4w.core.utils.OptInUtil
import com.ralrevex.orionandroid.componentprovider.bulk.IBulkListingManager
import com.ralrevex.orionandroid.componentprovider.bulk.ICacheHelper
import com.ralrevex.orionandroid.componentprovider.exception.IErrorCallHandler
import com.ralrevex.orionandroid.extensions.common.ISuccess
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.network.okhttp.IHttp
import com.ralrevex.orionandroid.network.util.TimeFormatUtils
import com.ralrevex.orionandroid.offline.notifications.OfflineEngineEventReceiver
import com.ralrevex.orionandroid.offline.services.OfflineAssetInfoSynchronizer
import com.ralrevex.orionandroid.settings.IOnLanguageChangedListener
import com.ralrevex.orionandroid.settings.LanguageChangeReceiver
import com.ralrevex.orionandroid.ui.settings.country.LocaleHelper
import org.koin.android.ext.android.inject

abstract class LanguageChangeActivity : AppCompatActivity(),
    IOnLanguageChangedListener,
    IActivityAttributeProvider {

    private val bulkListingManager: IBulkListingManager by inject()
    private val cacheHelper: ICacheHelper by inject()
    private val errorCallHandler: IErrorCallHandler by inject()
    private val http: IHttp by inject()

    private var translucent: Boolean = false
    private val languageChangeReceiver = LanguageChangeReceiver(this)

    override fun isTranslucent() = translucent

    override fun onLanguageChanged(newAppLanguage: String) {
        LocaleHelper.updatedLanguage(this, newAppLanguage)
        // lazyOf wraps instances that are already resolved, so reading these inject() properties
        // here resolves them before processing starts.
        LocaleHelper.processLocaleChanges(
            ContextHolder.get(),
            cacheHelper,
            lazyOf(bulkListingManager),
            lazyOf(errorCallHandler),
            ISuccess<Boolean> {
                http.clearCache()
                OfflineAssetInfoSynchronizer(this).doAsync()
                val instance = HorizonConfig.getInstance()
                // Language and country are read from HorizonConfig when the callback runs, so the
                // offline engine gets the values current at that time.
                OfflineEngineEventReceiver.updateLocale(this, instance.getCQ5Language(), instance.getCountryCode())
                OptInUtil.setAsyncPreferredLanguage(this, null)
                TimeFormatUtils.clear()
            },
            ISuccess<Boolean> { LocaleHelper.loadAppSettings() }
        )
    }

    override fun onPause() {
        super.onPause()
        // Unregistering here pairs with registering in onResume, so the receiver is registered at
        // most once and no broadcasts arrive while paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(languageChangeReceiver)
    }

    override fun onResume() {
        super.onResume()
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(languageChangeReceiver, LanguageChangeReceiver.Util.createIntentFilter())
    }

}
