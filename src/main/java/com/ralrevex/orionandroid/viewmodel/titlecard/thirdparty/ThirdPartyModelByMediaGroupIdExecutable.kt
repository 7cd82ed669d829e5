package com.ralrevex.orionandroid.viewmodel.titlecard.thirdparty

import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.interfaces.titlecard.IThirdPartyModel
import com.ralrevex.orionandroid.viewmodel.titlecard.DefaultListingIdExecutable

/**
 * How the listing a media group opens on is watched in another app; null as for a listing, or
 * when the group has no stored listing.
 */
class ThirdPartyModelByMediaGroupIdExecutable(private val mediaGroupId: String) : BaseExecutable<IThirdPartyModel>() {

    override fun execute(): IThirdPartyModel? {
        val listingId = DefaultListingIdExecutable(mediaGroupId).execute()
        return if (listingId.isEmpty()) null else ThirdPartyModelByListingIdExecutable(listingId).execute()
    }
}
