/*
 * Persists DRM license key bytes under string keys for the player. The interface is also an app
 * service: get() resolves the instance registered under KEY. BriridorImpl forwards clear, get and
 * save to a LicenseManager, passing the Context it was built with on every call.
 */
package com.ralrevex.orionandroid.player.exo

import android.content.Context
import com.ralrevex.orionandroid.componentprovider.IAppServiceKey
import com.ralrevex.orionandroid.componentprovider.provide
import com.briridor.virtuososdk.client.drm.ILicenseManager
import com.briridor.virtuososdk.client.drm.LicenseManager

interface ILicenseStorage : IAppServiceKey {
    fun clear()
    fun get(key: String): ByteArray?
    fun save(key: String, id: ByteArray)

    companion object {
        const val KEY = "key:ILicenseStorage"

        fun get(): ILicenseStorage {
            return provide(KEY)
        }

        // This always returns a fresh BriridorImpl and does not register it under KEY. get()
        // returns whatever is registered there.
        fun newInstance(context: Context): ILicenseStorage {
            return BriridorImpl(context)
        }

        class BriridorImpl(private val context: Context) : ILicenseStorage {
            /**
             * The manager is created on first use, so constructing BriridorImpl never builds a
             * LicenseManager.
             */
            private val licenseManager by lazy(LicenseManagerInitializer)

            override fun clear() {
                licenseManager.removeAllKeys(context)
            }

            override fun get(key: String): ByteArray? {
                return licenseManager.getKey(context, key)
            }

            /**
             * Matches KEY, the same key the companion get() looks up.
             */
            override val appServiceKey: String
                get() = KEY

            override fun save(key: String, id: ByteArray) {
                licenseManager.saveKey(context, key, id)
            }

            /**
             * A named function object passed to lazy. Under lazy's default synchronized mode,
             * concurrent first calls still build only one LicenseManager.
             */
            private object LicenseManagerInitializer : () -> ILicenseManager {
                override fun invoke(): ILicenseManager {
                    return LicenseManager()
                }
            }
        }
    }
}
