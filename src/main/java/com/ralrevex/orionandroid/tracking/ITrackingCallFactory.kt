/*
 * Declares the service contract for building calls that produce a TrackingEntity, either from a
 * title card details model or from ready-made params, and names the fixed key the service is
 * registered under.
 */
package com.ralrevex.orionandroid.tracking

import com.ralrevex.orionandroid.componentprovider.IAppServiceKey
import com.ralrevex.orionandroid.componentprovider.provide
import com.ralrevex.orionandroid.executors.ICall
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel
import com.ralrevex.orionandroid.tracking.executable.TrackingEntityParams
import com.ralrevex.orionandroid.tracking.model.sharing.TrackingEntity

interface ITrackingCallFactory: IAppServiceKey {
    fun getTrackingEntity(model: ITitleCardDetailsModel): ICall<TrackingEntity>
    fun getTrackingEntity(params: TrackingEntityParams): ICall<TrackingEntity>

    companion object Impl {
        const val APP_SERVICE_KEY = "core:trackingmodel:factory"

        // Resolves the implementation registered under APP_SERVICE_KEY.
        fun get() = provide<ITrackingCallFactory>(APP_SERVICE_KEY)
    }

}
