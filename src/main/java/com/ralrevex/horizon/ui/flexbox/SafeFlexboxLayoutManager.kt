package com.ralrevex.horizon.ui.flexbox

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager

/*
   This Layout Manager forced to avoid exception throwing. It catches IllegalArgumentException in onLayoutChildren()
*/
class SafeFlexboxLayoutManager(context: Context) : FlexboxLayoutManager(context) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        try {
            // Any IllegalArgumentException from the base layout pass is swallowed here, without
            // rethrowing or logging.
            super.onLayoutChildren(recycler, state)
        } catch (ex: IllegalArgumentException) {
            // do nothing
        }

    }
}
