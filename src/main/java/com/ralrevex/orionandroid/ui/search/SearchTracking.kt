/*
 * Sends one navigation page event to the shared tracker, filling both category levels and
 * reporting it both as a search navigation and as a voice search navigation.
 */
package com.ralrevex.orionandroid.ui.search

import com.ralrevex.orionandroid.tracking.ILgiTracker
import com.ralrevex.orionandroid.tracking.impl.TrackingPage

internal fun trackPage(category1: String, category2: String) {
    val trackingInfo: TrackingPage = TrackingPage()
    trackingInfo.category1 = category1
    trackingInfo.category2 = category2
    ILgiTracker.Impl.get().trackSearchNavigate(trackingInfo)
    ILgiTracker.Impl.get().trackVoiceSearchNavigate(trackingInfo)
}
