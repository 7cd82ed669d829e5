/*
 * Contract for one tile text row holding text and an optional inline icon.
 */
package com.ralrevex.horizon.ui.tiles.basic

interface ITileTextLineView {

    fun setText(lineText: String?)

    fun containsText(): Boolean

    fun setIcon(lineIconType: Int)
}
