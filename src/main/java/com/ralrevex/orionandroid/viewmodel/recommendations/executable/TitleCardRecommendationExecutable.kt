/*
 * Builds the recommendation URL for a title card from its type and id, choosing between linear and
 * VOD endpoints. The base class then loads and reads the data without forcing a refresh.
 */
package com.ralrevex.orionandroid.viewmodel.recommendations.executable

import com.ralrevex.orionandroid.network.api.Api
import com.ralrevex.orionandroid.utils.ReplayUtils
import com.ralrevex.orionandroid.viewmodel.titlecard.DefaultListingIdExecutable
import com.ralrevex.orionandroid.viewmodel.titlecard.MediaGroupIsReplayExecutable

class TitleCardRecommendationExecutable constructor(private val titleCardType: Int,
                                                    private val id: String, itemCount: Int) :
        BaseRecommendationExecutable(itemCount) {

    override val isForceUpdate = false

    // title card recommendations
    override val type = 1

    /**
     * Order matters. Type 0 is resolved first with no lookup, then MediaGroupIsReplayExecutable
     * runs for every other type. A replay media group therefore gets linear recommendations even
     * when its type is 1 or 2, and any other non-replay type yields null.
     */
    override val url: String?
        get() = when {
            // linear (channel) title card
            titleCardType == 0 -> {
                Api.Recommendations.getLinearRecommendations(id, itemCount,
                        ReplayUtils.getUpRoundedBySecondsBackward(),
                        ReplayUtils.getUpRoundedBySecondsForward())
            }
            MediaGroupIsReplayExecutable(id).execute() -> {
                loadLinearRecommendationsUrl()
            }
            titleCardType == 2 || titleCardType == 1 -> {
                Api.Recommendations.getVodRecommendations(id, itemCount)
            }
            else -> null
        }

    private fun loadLinearRecommendationsUrl(): String? {
        // A failed or null listing lookup gives a null URL, which makes execute return null.
        try {
            val listingId = DefaultListingIdExecutable(id).execute()
            if (listingId != null) {
                return Api.Recommendations.getLinearRecommendations(listingId, itemCount,
                        ReplayUtils.getUpRoundedBackward(),
                        ReplayUtils.getUpRoundedForward())
            }
        } catch (e: Exception) {
            // no listing id, so no url
        }
        return null
    }
}
