/*
 * Scroll checks and divider backgrounds shared by the size-limited views. Each view's onMeasure
 * computes whether it can scroll with one of the two checks, then passes that result to
 * setScrollDivider with its flags.
 */
package com.ralrevex.horizon.ui.base

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrevex.horizon.ui.R

fun ViewGroup.canChildScrollVertical(position: Int): Boolean {
    var result = false
    val scrollingView = getChildAt(position)
    if (scrollingView != null) {
        // For example, height 500 with a 600 child and 10 padding on each side gives 500 < 620, so
        // the result is true.
        result = height < (scrollingView.height + paddingBottom + paddingTop)
    }
    return result
}

fun RecyclerView.canRecyclerViewScrollVertical(): Boolean {
    var result = false
    adapter?.let {
        // The cast requires a LinearLayoutManager or a subclass of it.
        val layoutManager = layoutManager as LinearLayoutManager
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        // For 10 items with the last visible at 7, 7 < 9 gives true. If nothing is visible, the
        // position is -1, which gives true unless the list is empty.
        result = lastVisibleItemPosition < adapter?.itemCount!! - 1
    }
    return result
}

fun ViewGroup.setScrollDivider(isLarge: Boolean, canScrollVertical: Boolean, hasBottomContainer: Boolean, hasTopContainer: Boolean) {
    if (canScrollVertical) {
        when {
            hasBottomContainer && hasTopContainer -> setBackgroundResource(R.drawable.bg_bottom_and_top_line)
            hasBottomContainer -> setBackgroundResource(R.drawable.bg_bottom_line)
            hasTopContainer -> setBackgroundResource(R.drawable.bg_top_line)
            else -> setBackgroundResource(0)
        }
    } else {
        // When the view cannot scroll on a small config without a bottom container, the existing
        // background is left as it is.
        if (isLarge) {
            setBackgroundResource(0)
        } else if (hasBottomContainer) {
            setBackgroundResource(R.drawable.bg_bottom_line)
        }
    }
}
