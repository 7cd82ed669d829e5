/*
 * Callback for a click on a program item, passing the enclosing list, the item's bounds, the
 * program, its channel and an isToday flag.
 */
package com.ralrevex.orionandroid.ui.epg.base.listener;

import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.orionandroid.viewmodel.channel.IChannelItem;
import com.ralrevex.orionandroid.viewmodel.tvguidemodel.IEpgModel;

public interface IOnEpgItemClickListener {

    void epgItemClick(RecyclerView rv, Rect itemRect, IEpgModel.IEpgItem epgItem, IChannelItem channelInfo, boolean isToday);
}
