package com.ralrevex.orionandroid.viewmodel.titlecard.thirdparty

import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.provider.ModelContract

import com.ralrevex.orionandroid.dbentities.listing.Listing
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.interfaces.titlecard.IThirdPartyModel
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardInfoModelSql
import com.ralrevex.orionandroid.viewmodel.titlecard.details.ThirdPartyModel

/**
 * How a stored listing is watched in another app; null when its channel streams in this app or
 * the listing isn't stored.
 */
class ThirdPartyModelByListingIdExecutable(private val listingId: String) : BaseExecutable<IThirdPartyModel>() {

    override fun execute(): IThirdPartyModel? = ContentProvider.core()
            .uri(ModelContract.getSQLQueryUri(TitleCardInfoModelSql.getListingInfoSQL(), ModelContract.getUri(Listing::class.java)))
            .whereArgs(listingId)
            .cursor()?.use { ThirdPartyModel.fromCursor(it) }
}
