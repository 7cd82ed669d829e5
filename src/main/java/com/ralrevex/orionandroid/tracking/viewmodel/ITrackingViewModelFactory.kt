/*
 * Declares lookups that each return an ICall for the caller to run, plus an Impl object that
 * fetches the registered implementation by key. LgiTrackerManager, for instance, runs
 * getThirdPartyTrackModel(...).execute() inside its executor task.
 */
package com.ralrevex.orionandroid.tracking.viewmodel

import com.ralrevex.orionandroid.componentprovider.IAppServiceKey
import com.ralrevex.orionandroid.componentprovider.provide
import com.ralrevex.orionandroid.executors.ICall
import com.ralrevex.orionandroid.model.boxes.eos.model.PlayerState
import com.ralrevex.orionandroid.tracking.model.bundle.EntityTrackingBundle
import com.ralrevex.orionandroid.tracking.model.thirdparty.IThirdPartyTrackModel

/**
 * The calls that load what the trackers report besides the event itself.
 */
interface ITrackingViewModelFactory : IAppServiceKey {

    fun getBoxTrackingId(deviceId: String): ICall<String>

    fun getContentProviderId(mediaItemId: String?): ICall<String>

    fun getEntityTrackingBundle(playerState: PlayerState): ICall<EntityTrackingBundle>

    fun getProgramId(listingId: String?): ICall<String>

    fun getProviderTitleById(providerId: String): ICall<String>

    fun getThirdPartyTrackModel(channelServiceId: String?, stationId: String?, programIdAsString: String?): ICall<IThirdPartyTrackModel>

    object Impl {
        /**
         * The key under which TrackingViewModelFactory is registered.
         */
        const val APP_SERVICE_KEY = "tracking:viewmodel:factory"

        // Looks the key up through provide on every call. The as cast throws if what provide
        // returns is null or of another type.
        @JvmStatic
        fun get(): ITrackingViewModelFactory = provide(APP_SERVICE_KEY) as ITrackingViewModelFactory
    }
}
