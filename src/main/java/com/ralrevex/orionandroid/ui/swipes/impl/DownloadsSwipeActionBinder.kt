/*
 * Wires delete clicks on offline asset phone rows to the action; the adapter must be an
 * OfflineAssetAdapter, or the cast throws.
 */
package com.ralrevex.orionandroid.ui.swipes.impl

import androidx.recyclerview.widget.RecyclerView
import com.ralrevex.orionandroid.ui.myvideos.offline.OfflineAssetAdapter
import com.ralrevex.orionandroid.ui.swipes.ISwipeActionBinder

internal class DownloadsSwipeActionBinder : ISwipeActionBinder {

  override fun bindAction(recyclerView: RecyclerView, action: (RecyclerView.ViewHolder) -> Boolean) {
    (recyclerView.adapter as OfflineAssetAdapter).setOnBindListener { holder, _ ->
      if (holder !is OfflineAssetAdapter.PhoneAssetViewHolder) return@setOnBindListener
      // Holders without a delete view are skipped, and the action's Boolean result is ignored.
      holder.deleteView?.setOnClickListener { action.invoke(holder) }
    }
  }
}
