/*
 * Implements ITrackingCallFactory by wrapping a TrackingEntityExecutable in a call built with
 * ICallBuilder. The model overload first copies seven fields of the details model into
 * TrackingEntityParams, so both overloads run the same executable.
 */
package com.ralrevex.orionandroid.tracking

import com.ralrevex.orionandroid.executors.ICall
import com.ralrevex.orionandroid.executors.ICallBuilder
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel
import com.ralrevex.orionandroid.tracking.executable.TrackingEntityExecutable
import com.ralrevex.orionandroid.tracking.executable.TrackingEntityParams
import com.ralrevex.orionandroid.tracking.model.sharing.TrackingEntity

class TrackingCallFactory : ITrackingCallFactory {

    override fun getTrackingEntity(model: ITitleCardDetailsModel): ICall<TrackingEntity>
            = ICallBuilder.Impl.newInstance(
            TrackingEntityExecutable(with(model) {
                // The arguments are positional and must follow the TrackingEntityParams order:
                // media item id, listing id, media type, live flag, adult flag, genre, age rating.
                TrackingEntityParams(
                        mediaItemIdAsString, listingIdAsString,
                        mediaType, isLive, isAdult, mainGenre, ageRating)
            })
    ).build()

    override fun getTrackingEntity(params: TrackingEntityParams): ICall<TrackingEntity>
            = ICallBuilder.Impl.newInstance(TrackingEntityExecutable(params)).build()

    override val appServiceKey: String
        get() = ITrackingCallFactory.APP_SERVICE_KEY
}
