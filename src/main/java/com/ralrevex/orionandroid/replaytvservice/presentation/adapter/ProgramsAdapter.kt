/*
 * Makes the pagination footer fill a whole row when the programs list uses a grid, while every
 * other position takes a single cell.
 */
package com.ralrevex.orionandroid.replaytvservice.presentation.adapter

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ru.surfstudio.android.easyadapter.pagination.PaginationableAdapter

class ProgramsAdapter : PaginationableAdapter<RecyclerView.ViewHolder>() {

    override fun initLayoutManager(layoutManager: RecyclerView.LayoutManager?) {
        // Other layout managers are left untouched, so no span lookup is installed for them.
        if (layoutManager is GridLayoutManager) {
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Example: with spanCount 3, the footer gets 3 and sits alone on its row; when
                    // hasFooter() is false, that position gets 1 like any item.
                    return if (position == paginationFooterPosition && hasFooter()) {
                        layoutManager.spanCount
                    } else 1
                }
            }
        }
    }
}
