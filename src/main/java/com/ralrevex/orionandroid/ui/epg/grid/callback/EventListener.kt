package com.ralrevex.orionandroid.ui.epg.grid.callback

import android.content.ContentValues
import android.graphics.RectF

/**
 * Taps, scrolls and day changes of the grid EPG, handed to the screen that holds the grid.
 */
interface EventListener {

    fun onClick(rect: RectF, listing: ContentValues)

    fun onLogoClick(channel: ContentValues, position: Int)

    fun onScroll()

    /**
     * The grid moved onto another day; time is the new start of the visible range.
     */
    fun onMovement(time: Long)
}
