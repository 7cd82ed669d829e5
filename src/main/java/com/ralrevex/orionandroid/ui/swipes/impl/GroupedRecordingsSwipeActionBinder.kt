/*
 * Wires each grouped recording row's delete view click to the action through the adapter's bind
 * listener, so each holder gets a listener when it is bound.
 */
package com.ralrevex.orionandroid.ui.swipes.impl

import androidx.recyclerview.widget.RecyclerView
import com.ralrevex.horizon.ui.base.recyclerview.AbstractRecyclerViewAdapter
import com.ralrevex.orionandroid.ui.myvideos.GroupedRecordingItemViewHolder
import com.ralrevex.orionandroid.ui.swipes.ISwipeActionBinder

internal class GroupedRecordingsSwipeActionBinder : ISwipeActionBinder {

  override fun bindAction(recyclerView: RecyclerView, action: (RecyclerView.ViewHolder) -> Boolean) {
    (recyclerView.adapter as AbstractRecyclerViewAdapter<*, *>).setOnBindListener { holder, _ ->
      if (holder !is GroupedRecordingItemViewHolder<*>) return@setOnBindListener
      // Holders of other types get no click listener, and the action's Boolean result is
      // discarded.
      holder.deleteView.setOnClickListener { action.invoke(holder) }
    }
  }
}
