/*
 * Looks up the stored DRM scheme for a listing's playout session, using the ONLINE session mode
 * for OBO users and LIMITED otherwise.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.playback

import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.utils.CursorUtils

import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.model.playout.PlayoutSessionMode
import com.ralrevex.orionandroid.viewmodel.listing.ListingSessionInfo

class DrmSchemeByListingIdExecutable(val listingId: String) : BaseExecutable<String>() {
    /**
     * Returns an empty string when the query yields no cursor or the column has no value.
     */
    override fun execute() =
            ContentProvider.core().table(ListingSessionInfo.TABLE)
                    .projection(ListingSessionInfo.DRM_SCHEME).where("LISTING_ID = ? AND PLAYOUT_SESSION_MODE = ?")
                    .whereArgs(listingId,
                            if (HorizonConfig.getInstance().isOboUser)
                                PlayoutSessionMode.ONLINE.mode
                            else
                                PlayoutSessionMode.LIMITED.mode)
                    .cursor()?.use { CursorUtils.getString(ListingSessionInfo.DRM_SCHEME, it, "") }
                    ?: ""
}
