/*
 * Pairs a time label with the rectangle it is drawn in.
 */
package com.ralrevex.orionandroid.ui.epg.grid.model

import android.graphics.RectF

data class ListingTimeParams(
        val rect: RectF,
        val time: String
)
