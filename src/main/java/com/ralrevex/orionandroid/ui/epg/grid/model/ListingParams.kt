/*
 * Pairs one listing's drawing rectangle, which can be reassigned, with its listing data.
 */
package com.ralrevex.orionandroid.ui.epg.grid.model

import android.content.ContentValues
import android.graphics.RectF

data class ListingParams(
        var rect: RectF,
        val listing: ContentValues
)
