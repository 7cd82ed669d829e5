/*
 * Ignores the given action and instead registers one shared listener that turns off swiping on
 * every bound tile, so tiles in this list can't be swiped.
 */
package com.ralrevex.orionandroid.ui.swipes.impl

import androidx.recyclerview.widget.RecyclerView
import com.daimajia.swipe.SwipeLayout
import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.ui.recycler.adapters.AbstractTileAdapter
import com.ralrevex.orionandroid.ui.swipes.ISwipeActionBinder

internal class RentedSwipeActionBinder : ISwipeActionBinder {

  override fun bindAction(recyclerView: RecyclerView, action: (RecyclerView.ViewHolder) -> Boolean) {
    (recyclerView.adapter as AbstractTileAdapter<*, *>).setOnBindListener(RentedSwipeDisabler)
  }

  private object RentedSwipeDisabler : (Any, Any) -> Unit {

    override fun invoke(holder: Any, extra: Any) {
      val viewHolder = holder as RecyclerView.ViewHolder
      // The view lookup may return null, so tiles without a swipeLayout view are left as they are.
      viewHolder.itemView.findViewById<SwipeLayout>(R.id.swipeLayout)?.isSwipeEnabled = false
    }
  }
}
