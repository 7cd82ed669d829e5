/*
 * Implements ITrackingViewModelFactory as a set of thin adapters: each method builds one
 * executable from its arguments and wraps it in an ICall through ICallBuilder, so the lookup logic
 * itself sits in the executables. The calls cover a box tracking id from a device id, a content
 * provider id, an entity tracking bundle for a player state, a program id for a listing, a
 * provider title and a third-party track model.
 */
package com.ralrevex.orionandroid.tracking

import com.ralrevex.orionandroid.executors.ICall
import com.ralrevex.orionandroid.executors.ICallBuilder
import com.ralrevex.orionandroid.model.boxes.eos.model.PlayerState
import com.ralrevex.orionandroid.tracking.executable.EntityTrackingBundleExecutable
import com.ralrevex.orionandroid.tracking.executable.SmartCardByDeviceIdExecutable
import com.ralrevex.orionandroid.tracking.executable.ThirdPartyTrackModelExecutable
import com.ralrevex.orionandroid.tracking.executable.TrackingProgramIdExecutable
import com.ralrevex.orionandroid.tracking.model.bundle.EntityTrackingBundle
import com.ralrevex.orionandroid.tracking.model.thirdparty.IThirdPartyTrackModel
import com.ralrevex.orionandroid.tracking.viewmodel.ITrackingViewModelFactory
import com.ralrevex.orionandroid.viewmodel.provider.ContentProviderIdExecutable
import com.ralrevex.orionandroid.viewmodel.provider.ProviderTitleByIdExecutable

class TrackingViewModelFactory : ITrackingViewModelFactory {

    override fun getBoxTrackingId(deviceId: String): ICall<String> =
            ICallBuilder.Impl.newInstance(SmartCardByDeviceIdExecutable(deviceId)).build()

    override fun getContentProviderId(mediaItemId: String?): ICall<String> =
            ICallBuilder.Impl.newInstance(ContentProviderIdExecutable(mediaItemId)).build()

    override fun getEntityTrackingBundle(playerState: PlayerState): ICall<EntityTrackingBundle> =
            ICallBuilder.Impl.newInstance(EntityTrackingBundleExecutable(playerState)).build()

    /**
     * A nullable listing id is passed through unchanged; TrackingProgramIdExecutable returns an
     * empty string for a null or empty id.
     */
    override fun getProgramId(listingId: String?): ICall<String> =
            ICallBuilder.Impl.newInstance(TrackingProgramIdExecutable(listingId)).build()

    override fun getProviderTitleById(providerId: String): ICall<String> =
            ICallBuilder.Impl.newInstance(ProviderTitleByIdExecutable(providerId)).build()

    override fun getThirdPartyTrackModel(channelServiceId: String?, stationId: String?, programIdAsString: String?): ICall<IThirdPartyTrackModel> =
            ICallBuilder.Impl.newInstance(ThirdPartyTrackModelExecutable(channelServiceId, stationId, programIdAsString)).build()

    /**
     * The key is a string literal here rather than a shared constant, so any lookup of this
     * service has to use exactly this string.
     */
    override val appServiceKey: String
        get() = "tracking:viewmodel:factory"
}
