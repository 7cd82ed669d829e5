/*
 * Lets a GridLayoutManager's span sizes come from a lambda that maps each adapter position to its
 * span count.
 */
@file:JvmName("RecyclerViewKt")

package com.ralrevex.orionandroid.extensions

import androidx.recyclerview.widget.GridLayoutManager

inline fun <T : GridLayoutManager> T.onSpanSizeLookup(crossinline f: (position: Int) -> Int) {
    spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int) = f(position)
    }
}
