/*
 * Tablet variant of the TV guide adapter. It binds channelItems to ChannelHolder rows inflated
 * from the tablet layout, and sets the provider logo before the base binding runs. A bind with any
 * payload only re-scrolls the row's schedules to the selected time. A bind without payloads
 * rebinds the whole row. onUpdateDate stores a new selected time and either asks the fragment
 * callback to update one row or, when the channel is not in the list, redraws every row.
 */
package com.ralrevex.orionandroid.ui.epg.base.adapter

import android.content.Context
import android.view.ViewGroup

import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.extensions.inflate
import com.ralrevex.orionandroid.ui.epg.EpgFragmentRecyclerCallback
import com.ralrevex.orionandroid.ui.epg.base.adapter.TvGuideEpgRecyclerViewAdapter.ChannelHolder
import com.ralrevex.orionandroid.ui.epg.base.listener.IOnEpgItemClickListener
import com.ralrevex.orionandroid.viewmodel.channel.IChannelItem

open class TabletTvGuideEpgRecyclerAdapter(
    context: Context, epgFragmentCallback: EpgFragmentRecyclerCallback, currentSelectedTime: Long, onEpgItemClickListener:
    IOnEpgItemClickListener
) : TvGuideEpgRecyclerViewAdapter<ChannelHolder>(context, epgFragmentCallback, currentSelectedTime, onEpgItemClickListener) {

    /**
     * The logo is set from homeChannelLogo and channelTitle first, then the base class binds the
     * rest of the row.
     */
    override fun bindData(holder: ChannelHolder, channelItem: IChannelItem) {
        holder.providerLogoView.showProvider(channelItem.homeChannelLogo, channelItem.channelTitle)
        super.bindData(holder, channelItem)
    }

    override fun getItemCount(): Int {
        return channelItems.size
    }

    override fun onBindViewHolder(holder: ChannelHolder, position: Int) {
        // Reads the item at the position argument.
        val item = channelItems[position] as IChannelItem
        bindData(holder, item)
    }

    override fun onBindViewHolder(holder: ChannelHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list means a full rebind was requested. Any non-empty payload, whatever
        // its contents, only triggers the scroll below.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }
        smoothScrollToSelectedTime(holder.programSchedules)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelHolder {
        return ChannelHolder(parent.inflate(R.layout.view_tablet_recycler_epg))
    }

    override fun onUpdateDate(currentDate: Long, channelItem: IChannelItem?, newNowPosition: Int) {
        // An unchanged date returns at once, so repeated calls with the same time cause no redraw
        // or callback.
        if (currentSelectedTime != currentDate) {
            currentSelectedTime = currentDate
            val indexOf = channelItems.indexOf(channelItem)
            // indexOf gives -1 for a channel that is not in the list, including a null channelItem
            // unless the list holds null. In that case every row is redrawn.
            if (indexOf == -1) {
                notifyDataSetChanged()
                return
            }
            // The row index lets the fragment update just that row, together with the new now
            // position.
            epgFragmentCallback.onUpdateDate(currentSelectedTime, newNowPosition, indexOf)
        }
    }
}
