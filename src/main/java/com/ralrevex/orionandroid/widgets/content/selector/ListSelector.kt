package com.ralrevex.orionandroid.widgets.content.selector

/**
 * A selector over a list that may change; the list must not be empty when an item is read.
 */
class ListSelector<T>(private val items: List<T>) : Selector<T> {

    private var position = 0

    override fun setPosition(position: Int) {
        this.position = position
    }

    override fun current(): T = items[wrap(position)]

    override fun previous(): T = items[wrap(position - 1)]

    override fun next(): T = items[wrap(position + 1)]

    private fun wrap(index: Int): Int = Math.floorMod(index, items.size)
}
