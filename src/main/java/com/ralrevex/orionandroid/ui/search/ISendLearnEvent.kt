package com.ralrevex.orionandroid.ui.search

/**
 * Sends the recommendation engine's learn event for a search result that was opened.
 */
interface ISendLearnEvent {

    fun sendListingEvent(channelId: String?, title: String?)

    fun sendMediaGroupEvent(mediaGroupId: String?)
}
