/*
 * Hooks the tile adapter's bind listener so each bound tile's delete view, when present, invokes
 * the action on click.
 */
package com.ralrevex.orionandroid.ui.swipes.impl

import androidx.recyclerview.widget.RecyclerView
import com.ralrevex.orionandroid.ui.recycler.adapters.AbstractTileAdapter
import com.ralrevex.orionandroid.ui.swipes.ISwipeActionBinder

internal class SavedSectionSwipeActionBinder : ISwipeActionBinder {

  override fun bindAction(recyclerView: RecyclerView, action: (RecyclerView.ViewHolder) -> Boolean) {
    (recyclerView.adapter as AbstractTileAdapter<*, *>).setOnBindListener { holder, _ ->
      (holder as AbstractTileAdapter.TileViewHolder<*, *>).deleteView?.setOnClickListener {
        action.invoke(holder)
      }
    }
  }

}
