/*
 * Builds each row in code, a title and progress text column beside a delete label, and binds it
 * from its own copy of the asset list. setItems replaces the whole list and redraws every row.
 * removeItem drops one position and animates just that row, so a delete must pass the row's
 * current position. Each bind sets a new click listener that hands the bound asset to onItemClick.
 */
package com.ralrevex.orionandroid.ui.myvideos.offline

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrevex.horizon.ui.base.recyclerview.AbstractRecyclerViewAdapter
import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.viewmodel.offline.IQueuedAsset

/**
 * The rows of the downloads screen: one row per downloaded or queued asset, showing its title and
 * progress, with a delete view that the downloads swipe binder wires up. A click on a row hands
 * its asset to onItemClick.
 */
class OfflineAssetAdapter(private val onItemClick: (IQueuedAsset) -> Unit) :
  AbstractRecyclerViewAdapter<IQueuedAsset, RecyclerView.ViewHolder>() {

  private val assets = mutableListOf<IQueuedAsset>()

  override fun getItems(): List<IQueuedAsset> = assets

  /**
   * Rows here are never selected, so the selection is always empty.
   */
  override fun getSelectedItems(): Collection<IQueuedAsset> = emptyList()

  /**
   * The given items are copied into assets, so later changes to the caller's list reach no row
   * until the next setItems.
   */
  override fun setItems(items: List<IQueuedAsset>) {
    assets.clear()
    assets.addAll(items)
    notifyDataSetChanged()
  }

  // Downloads have no season posters.
  override fun setSeasonsPosterUrl(seasonsPosterUrl: List<String>?) = Unit

  /**
   * position must index an existing asset, or removeAt throws IndexOutOfBoundsException.
   */
  fun removeItem(position: Int) {
    assets.removeAt(position)
    notifyItemRemoved(position)
  }

  override fun getItemCount() = assets.size

  /**
   * viewType is ignored, so every row has the same layout. The text column has width 0 and weight
   * 1, so it takes all the width the delete label leaves.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val context = parent.context
    val row = LinearLayout(context).apply {
      orientation = LinearLayout.HORIZONTAL
      gravity = Gravity.CENTER_VERTICAL
      layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
    val texts = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    val title = TextView(context)
    val status = TextView(context)
    texts.addView(title)
    texts.addView(status)
    row.addView(texts, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
    val delete = TextView(context).apply { setText(R.string.BUTTON_DELETE) }
    row.addView(delete)
    return PhoneAssetViewHolder(row, title, status, delete)
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val asset = assets[position]
    if (holder is PhoneAssetViewHolder) {
      holder.titleView.text = asset.title
      val progress = asset.downloadingProgress
      // A finished download shows no progress.
      holder.statusView.text = if (progress in 0..99) "$progress%" else ""
      holder.itemView.setOnClickListener { onItemClick(asset) }
    }
    // The base adapter's own binding runs after the row's fields are set, for every holder type.
    super.onBindViewHolder(holder, position)
  }

  /**
   * deleteView is nullable, but onCreateViewHolder always passes the delete label.
   */
  class PhoneAssetViewHolder(itemView: View, val titleView: TextView, val statusView: TextView, val deleteView: View?) :
    RecyclerView.ViewHolder(itemView)
}
