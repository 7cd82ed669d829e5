/*
 * Resolves title card details for a station. It looks up the station's listing id through the view
 * model factory and, when one exists, delegates to the short listing details model. Otherwise it
 * returns an empty listing model that carries the station id and an empty set of actions.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.details

import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory

class StationDetailsExecutable(val detailsParams: DetailsParams) : BaseExecutable<ITitleCardDetailsModel>() {

    private val stationId = detailsParams.id

    @Throws(Exception::class)
    public override fun execute(): ITitleCardDetailsModel? {
        val listingId = getListingId(stationId)
        // A null id and an empty id both take the empty-model branch.
        return if (listingId.isNullOrEmpty()) {
            TitleCardDetailsModel.getEmptyListingModelBuilder()
                    .setStationId(stationId)
                    .setActions(Actions.builder().build())
                    .build()
        } else {
            IViewModelFactory.Impl.get()
                    .getTitleCardViewModelFactory()
                    .getShortListingDetailsModel(listingId).execute()
        }
    }

    @Throws(Exception::class)
    internal fun getListingId(pStationId: String): String? =
            IViewModelFactory.Impl.get()
                    .getListingIdByStationId(pStationId).execute()
}
