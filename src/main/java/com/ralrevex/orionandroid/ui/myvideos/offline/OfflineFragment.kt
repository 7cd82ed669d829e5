/*
 * Shows the offline assets that have not expired in a plain RecyclerView and keeps them current
 * only while the screen is resumed. onResume reloads the list and subscribes to engine updates,
 * and onPause unsubscribes. Each engine update reloads the whole list on the UI thread. A swipe
 * delete removes the asset through the offline manager's asset provider before it drops the row.
 */
package com.ralrevex.orionandroid.ui.myvideos.offline

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrevex.orionandroid.offline.IOfflineManager
import com.ralrevex.orionandroid.ui.swipes.BindType
import com.ralrevex.orionandroid.ui.swipes.ISwipeActionBinder
import com.ralrevex.orionandroid.ui.swipes.ISwipeToDismissHandler
import com.ralrevex.orionandroid.ui.swipes.ISwipeToDismissHandler.Utils.initializeSwipes
import com.ralrevex.orionandroid.viewmodel.offline.IQueuedAsset
import java.util.Observer

/**
 * The downloads screen of my videos: lists the assets that are downloaded or queued and not
 * expired, refreshes them while the download engine reports updates, plays one on click and
 * removes one, with its stored files, through its row's delete view.
 */
class OfflineFragment : Fragment(), ISwipeToDismissHandler<IQueuedAsset> {

  /**
   * A click plays the asset offline by its id, through a new OfflinePlaybackStarter.
   */
  private val adapter = OfflineAssetAdapter { asset ->
    OfflinePlaybackStarter().startPlayback(activity, asset.id, null)
  }

  /**
   * Updates may arrive off the main thread, so the reload is posted to the UI thread. With no
   * activity attached, the update is dropped.
   */
  private val engineObserver = Observer { _, _ -> activity?.runOnUiThread { loadAssets() } }

  /**
   * The view is the bare RecyclerView, which is what onViewCreated casts it to.
   */
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
    RecyclerView(inflater.context)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val recyclerView = view as RecyclerView
    recyclerView.layoutManager = LinearLayoutManager(view.context)
    recyclerView.adapter = adapter
    initializeSwipes(recyclerView)
  }

  override fun onResume() {
    super.onResume()
    // Loading before subscribing shows the current list even if no update comes.
    loadAssets()
    IOfflineManager.Impl.get().subscribeEngineUpdate(engineObserver)
  }

  override fun onPause() {
    // This pairs with the subscribe in onResume, so the observer is held only between resume and
    // pause.
    IOfflineManager.Impl.get().unsubscribeEngineUpdate(engineObserver)
    super.onPause()
  }

  private fun loadAssets() {
    // An update posted after the view is gone does nothing.
    if (view == null) return
    adapter.setItems(IOfflineManager.Impl.get().assetProvider.notExpiredAssets)
  }

  override fun getItems(): List<IQueuedAsset> = adapter.getItems()

  override fun dismissItem(position: Int) {
    val asset = adapter.getItems()[position]
    // The asset is read by position before its row goes, so the position must still match the
    // adapter's list.
    IOfflineManager.Impl.get().assetProvider.removeAsset(asset.id, true)
    adapter.removeItem(position)
  }

  /**
   * A new binder is made on each call.
   */
  override fun getBinder(): ISwipeActionBinder = ISwipeActionBinder.Factory.newInstance(BindType.DOWNLOADS)
}
