/*
 * Ties image loading to list scrolling: the image loader for the RecyclerView's context is paused
 * while the list scrolls and resumed when it stops.
 */
package com.ralrevex.orionandroid.ui.settings.tvsetting

import androidx.recyclerview.widget.RecyclerView

import com.ralrevex.orionandroid.imageloader.ImageLoader

internal class PauseOnScrollListener : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        val context = recyclerView.context

        // Dragging and settling both count as scrolling; only the idle state resumes loading.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            ImageLoader.with(context)
                    .pause()
        } else {
            ImageLoader.with(context)
                    .resume()
        }
        super.onScrollStateChanged(recyclerView, newState)
    }
}
