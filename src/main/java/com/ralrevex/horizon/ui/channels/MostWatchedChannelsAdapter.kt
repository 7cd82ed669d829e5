/*
 * Binds a list of most-watched channels to logo images. It keeps its own copy of the list and
 * replaces it through a diff keyed on stationId. Clicks go to a single listener, which does
 * nothing until setClickListener is called.
 */
package com.ralrevex.horizon.ui.channels

import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.ralrevex.horizon.ui.R
import com.ralrevex.horizon.ui.recycler.adapters.SimpleDiffCalculator
import com.ralrevex.orionandroid.extensions.inflate
import com.ralrevex.orionandroid.imageloader.ImageLoader
import com.ralrevex.orionandroid.model.mymostwatched.IMostWatchedChannel

internal class MostWatchedChannelsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<IMostWatchedChannel>()
    private var clickListener: (IMostWatchedChannel) -> Unit = NoOpChannelClickHandler

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = parent.inflate(R.layout.adapter_item_most_watched_channel_logo)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The item layout's root must be an ImageView, or this cast throws.
        ImageLoader.with(holder.itemView.context).url(items[position].channelLogo).into(holder.itemView as ImageView)
        holder.itemView.setOnClickListener {
            // The position is read at click time, so an item that moved after binding still
            // resolves correctly; NO_POSITION means the item is being removed, and the click is
            // ignored.
            if (holder.adapterPosition != RecyclerView.NO_POSITION) {
                clickListener(items[holder.adapterPosition])
            }
        }
    }

    fun setClickListener(clickListener: (IMostWatchedChannel) -> Unit) {
        this.clickListener = clickListener
    }

    fun updateItems(newItems: List<IMostWatchedChannel>) {
        // The diff is calculated while items still holds the old list; clearing it first would
        // compare the new list against an empty one.
        val diffUtil = SimpleDiffCalculator(oldItems = items, newItems = newItems, identityComparator = SameStationChecker)
        val diffResult = DiffUtil.calculateDiff(diffUtil)
        items.clear()
        items.addAll(newItems)
        diffResult.dispatchUpdatesTo(this)
    }

    private object SameStationChecker: (IMostWatchedChannel, IMostWatchedChannel) -> Boolean {
        override fun invoke(p1: IMostWatchedChannel, p2: IMostWatchedChannel): Boolean = p1.stationId == p2.stationId
    }

    private object NoOpChannelClickHandler: (IMostWatchedChannel) -> Unit {
        override fun invoke(p1: IMostWatchedChannel) {

        }
    }
}
