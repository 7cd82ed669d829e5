/*
 * Builds a TrackingEntity for one title by choosing between on-demand and linear tracking data.
 * With no listing id it loads a VOD conviva model for the media item; otherwise it loads a listing
 * conviva model for the listing. Values given in params for the adult flag, genre and age rating
 * take precedence over the model's values, and every other field comes from the loaded model.
 */
package com.ralrevex.orionandroid.tracking.executable

import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.tracking.model.sharing.TrackingEntity
import com.ralrevex.orionandroid.viewmodel.conviva.BaseConvivaModel
import com.ralrevex.orionandroid.viewmodel.conviva.ListingConvivaExecutable
import com.ralrevex.orionandroid.viewmodel.conviva.VodConvivaExecutable
import com.ralrevex.orionandroid.viewmodel.conviva.VodConvivaModel

class TrackingEntityExecutable(private val params: TrackingEntityParams) : BaseExecutable<TrackingEntity>() {

    override fun execute(): TrackingEntity {
        params.run {
            // The listing id serves as the channel service id, and whether it is present is the
            // only thing that decides the branch.
            val channelServiceId = listingIdAsString
            val entityTracking: BaseConvivaModel
            val entityType: String?
            val containerType: String
            val vodType: String?

            if (channelServiceId.isNullOrEmpty()) {
                val convivaModel = VodConvivaExecutable(mediaItemIdAsString).execute() as BaseConvivaModel
                entityTracking = convivaModel
                entityType = mediaType?.value()
                // The cast expects VodConvivaExecutable to return a VodConvivaModel and throws
                // ClassCastException for any other BaseConvivaModel subtype; vodType is read only
                // on this branch.
                vodType = (convivaModel as VodConvivaModel).vodType
                containerType = "On Demand"
            } else {
                val convivaModel = ListingConvivaExecutable(channelServiceId).execute() as BaseConvivaModel
                entityTracking = convivaModel
                entityType = "Linear"
                // Example: listing id "abc" with isLive false yields type Linear, contentType
                // Replay and a null vodType.
                containerType = if (isLive) "Live" else "Replay"
                vodType = null
            }
            // These Elvis fallbacks apply only to null params, so isAdult = false in params stays
            // false even when the model says true.
            val isAdult = isAdult ?: entityTracking.isAdult
            val mainGenre = mainGenre ?: entityTracking.genre
            val ageRating = ageRating ?: entityTracking.pinAge
            val contentId = entityTracking.contentId
            val assetName = entityTracking.assetName
            val episodeName = entityTracking.episodeName
            val episodeNumber = entityTracking.episodeNumber
            val displayProvider = entityTracking.displayProvider
            val displayProviderName = entityTracking.displayProviderName
            val contentProvider = entityTracking.contentProvider
            val contentProviderName = entityTracking.contentProviderName
            val season = entityTracking.season
            // The local names differ, but channel and show pass straight through to the
            // TrackingEntity fields of the same names.
            val channelDisplayName = entityTracking.channel
            val channelName = entityTracking.show

            return TrackingEntity(
                    assetName = assetName,
                    isAdult = isAdult,
                    type = entityType,
                    contentId = contentId,
                    genre = mainGenre,
                    pinAge = ageRating,
                    episodeNumber = episodeNumber,
                    episodeName = episodeName,
                    season = season,
                    contentType = containerType,
                    displayProvider = displayProvider,
                    show = channelName,
                    vodType = vodType,
                    contentProvider = contentProvider,
                    contentProviderName = contentProviderName,
                    displayProviderName = displayProviderName,
                    channel = channelDisplayName
            )
        }
    }
}
