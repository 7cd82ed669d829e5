/*
 * A DiffUtil callback that compares two lists with a pluggable identity test, which defaults to
 * reference equality.
 */
package com.ralrevex.horizon.ui.recycler.adapters

import androidx.recyclerview.widget.DiffUtil

class SimpleDiffCalculator<T>(
    private val oldItems: List<T>,
    private val newItems: List<T>,
    private val identityComparator: (T, T) -> Boolean = { a, b -> a === b }
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        identityComparator(oldItems[oldItemPosition], newItems[newItemPosition])

    // Contents count as the same whenever identity does, so a matched item is never reported as
    // changed.
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        areItemsTheSame(oldItemPosition, newItemPosition)
}
