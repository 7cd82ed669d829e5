/*
 * Key lookup for lists of key/label pairs, plus a sort that moves a leading zero to the end.
 */
package com.ralrevex.orionandroid.ui.settings.recordings

import androidx.core.util.Pair

internal operator fun List<Pair<Int?, String?>>.contains(value: Int): Boolean = getIndexByValue(value) > -1

/**
 * Linear scan returning the first index whose key equals value, or -1.
 */
internal fun List<Pair<Int?, String?>>.getIndexByValue(value: Int): Int {
    if(this.isNotEmpty()) {
        val size = this.size
        for (index in 0 until size) {
            val iter = this[index]
            if (iter.first == value) {
                return index
            }
        }
    }
    return -1
}

fun sortList(list: List<Int>): List<Int> {
    val sortedList = list.sorted().toMutableList()
    // Throws on an empty list. If zero is the smallest value it swaps places with the largest:
    // [30, 0, 60] becomes [60, 30, 0].
    val zero = sortedList[0]
    if ( zero == 0) {
        val last = sortedList[sortedList.size - 1]
        sortedList[0] = last
        sortedList[sortedList.size - 1] = zero
    }
    return sortedList.toList()
}
