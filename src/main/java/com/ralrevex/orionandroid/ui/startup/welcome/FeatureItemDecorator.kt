package com.ralrevex.orionandroid.ui.startup.welcome

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts the given space between the rows of a feature list: every row but the first gets it above.
 */
class FeatureItemDecorator(private val spacingPx: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = spacingPx
        }
    }
}
