/*
 * Turns a binder's per-holder action into item dismissals: initializeSwipes gives the binder an
 * action that maps a holder's adapter position to an item, dismisses it, then passes it to the
 * listener.
 */
package com.ralrevex.orionandroid.ui.swipes

import androidx.recyclerview.widget.RecyclerView

interface ISwipeToDismissHandler<Item> {

  fun getItems(): List<Item>

  fun dismissItem(position: Int)

  fun getBinder(): ISwipeActionBinder

  companion object Utils {

    @JvmOverloads
    fun <Item> ISwipeToDismissHandler<Item>.initializeSwipes(recyclerView: RecyclerView, listener: (Item) -> Unit = {}) {
      getBinder().bindAction(recyclerView) {
        val pos = it.adapterPosition
        // NO_POSITION means the holder has no adapter position, so nothing is dismissed and false
        // is returned.
        val items = if (pos == RecyclerView.NO_POSITION) emptyList() else getItems()
        if (pos == RecyclerView.NO_POSITION || items.isEmpty()) {
          false
        } else {
          // The item is read before dismissItem, so the listener gets the element that was at pos.
          val item = items[pos]
          dismissItem(pos)
          listener.invoke(item)
          true
        }
      }
    }
  }
}
