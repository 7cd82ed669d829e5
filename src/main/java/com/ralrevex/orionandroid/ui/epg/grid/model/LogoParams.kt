/*
 * Places one channel logo vertically in the grid and keeps its list position.
 */
package com.ralrevex.orionandroid.ui.epg.grid.model

import android.content.ContentValues

data class LogoParams(
        val top: Float,
        val height: Int,
        val channel: ContentValues,
        val position: Int
) {

    /**
     * Computed once at construction, so a top of 120f and a height of 60 give 180f.
     */
    val bottom = top + height
}
