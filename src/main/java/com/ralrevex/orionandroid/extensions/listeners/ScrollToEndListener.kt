/*
 * Runs a callback once, the first time the list's scroll state changes while it cannot scroll down
 * any further.
 */
package com.ralrevex.orionandroid.extensions.listeners

import androidx.recyclerview.widget.RecyclerView

class ScrollToEndListener(val onScrolledToEnd: () -> Unit) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (!recyclerView.canScrollVertically(1)) {
            // The listener removes itself before calling back, so the callback runs only once
            // unless the listener is added again.
            recyclerView.removeOnScrollListener(this)
            onScrolledToEnd()
        }
    }
}
