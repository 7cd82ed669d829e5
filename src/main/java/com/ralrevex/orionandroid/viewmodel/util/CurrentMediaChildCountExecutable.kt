/*
 * Counts the children of the current item by delegating to exactly one counter. The first
 * non-empty field wins, in the order listingId, mediaItemId, then mediaGroupId.
 */
package com.ralrevex.orionandroid.viewmodel.util

import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.viewmodel.player.ItemDescription

class CurrentMediaChildCountExecutable(private val itemDescription: ItemDescription) : BaseExecutable<Int>() {
    public override fun execute(): Int {
        val currentListingId = itemDescription.listingId
        if (!currentListingId.isNullOrEmpty()) {
            return ListingMediaGroupCounter(currentListingId).execute()
        }
        val currentMediaItemId = itemDescription.mediaItemId
        if (!currentMediaItemId.isNullOrEmpty()) {
            return MediaItemMediaGroupCounter(currentMediaItemId).execute()
        }
        val currentMediaGroupId = itemDescription.mediaGroupId
        // The exception is thrown only when all three ids are null or empty, and its message
        // includes the description.
        if (currentMediaGroupId.isNullOrEmpty()) {
            throw RuntimeException("CurrentMediaChild is implemented only for listing, mediaItem and mediagroup $itemDescription")
        }
        return MediaGroupChildCounter(currentMediaGroupId).execute()
    }
}
