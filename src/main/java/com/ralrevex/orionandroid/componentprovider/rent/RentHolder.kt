package com.ralrevex.orionandroid.componentprovider.rent

/**
 * The customer's current rentals, as the purchase processor last read them. A media group counts as
 * rented when the rentals cover each of its children (a title without children: the title itself);
 * its rental ends when the first of them ends.
 */
class RentHolder : IRentHolder {

    @Volatile
    private var rentals: List<IRentHolder.RentItem> = emptyList()

    override fun getRentStateForMediaGroup(mediaGroupId: String?, childCount: Int): RentState {
        if (mediaGroupId.isNullOrEmpty()) {
            return RentState()
        }
        val items = rentals.filter {
            mediaGroupId == it.mediaGroupId || mediaGroupId == it.mediaItemId
                    || mediaGroupId == it.parentId || mediaGroupId == it.rootId
        }
        if (items.map { it.mediaItemId }.distinct().size < maxOf(childCount, 1)) {
            return RentState()
        }
        return RentState(true, items.minOf { it.entitlementEnd })
    }

    override fun updateRentalList(newRentalList: List<IRentHolder.RentItem>) {
        rentals = ArrayList(newRentalList)
    }

    override val appServiceKey: String
        get() = IRentHolder.APP_SERVICE_KEY
}
