/*
 * Shows a title above a horizontally scrolling row of most-watched channel logos, and hands click
 * handling and item updates straight to its MostWatchedChannelsAdapter.
 */
package com.ralrevex.horizon.ui.channels

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralrevex.horizon.ui.R
import com.ralrevex.orionandroid.model.mymostwatched.IMostWatchedChannel

import kotlinx.android.synthetic.main.view_channels.view.*

class ChannelsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LinearLayoutCompat(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.view_channels, this)
        orientation = VERTICAL
        // The adapter is created once, here; the casts in setOnChannelClickListener and
        // updateChannels depend on it never being replaced.
        recyclerView.adapter = MostWatchedChannelsAdapter()
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    }

    fun setOnChannelClickListener(handler: (IMostWatchedChannel) -> Unit) {
        (recyclerView.adapter as MostWatchedChannelsAdapter).setClickListener(handler)
    }

    // The new list is diffed against the current items, so only positions that changed are
    // updated.
    fun updateChannels(items: List<IMostWatchedChannel>) {
        (recyclerView.adapter as MostWatchedChannelsAdapter).updateItems(items)
    }

    fun setTitle(title: String) {
        titleView.text = title
    }
}
