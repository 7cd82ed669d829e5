package com.ralrevex.orionandroid.ui.swipes

import androidx.recyclerview.widget.RecyclerView
import com.ralrevex.orionandroid.ui.swipes.impl.DownloadsSwipeActionBinder
import com.ralrevex.orionandroid.ui.swipes.impl.GroupedRecordingsSwipeActionBinder
import com.ralrevex.orionandroid.ui.swipes.impl.RentedSwipeActionBinder
import com.ralrevex.orionandroid.ui.swipes.impl.SavedSectionSwipeActionBinder

/**
 * Wires the delete action of a list's rows: action gets the row's holder and says whether the row
 * was removed.
 */
interface ISwipeActionBinder {

  fun bindAction(recyclerView: RecyclerView, action: (RecyclerView.ViewHolder) -> Boolean)

  object Factory {

    @JvmStatic
    fun newInstance(type: BindType): ISwipeActionBinder = when (type) {
      BindType.SAVED_SECTION -> SavedSectionSwipeActionBinder()
      BindType.RENTED -> RentedSwipeActionBinder()
      BindType.DOWNLOADS -> DownloadsSwipeActionBinder()
      BindType.GROUPED_RECORDINGS -> GroupedRecordingsSwipeActionBinder()
    }
  }
}
