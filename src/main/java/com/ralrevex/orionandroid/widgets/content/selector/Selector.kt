package com.ralrevex.orionandroid.widgets.content.selector

/**
 * A position in a list of items, with the items around it; previous and next wrap around and do
 * not move the position.
 */
interface Selector<T> {
    fun setPosition(position: Int)
    fun current(): T
    fun previous(): T
    fun next(): T
}
