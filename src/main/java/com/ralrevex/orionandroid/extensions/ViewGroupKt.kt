/*
 * Inflates a layout with this ViewGroup as its parent, so the root view gets layout params from
 * it. With attachToRoot set to true, the returned View is this ViewGroup.
 */
@file:JvmName("ViewGroupKt")

package com.ralrevex.orionandroid.extensions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

inline fun ViewGroup.inflate(
    @LayoutRes
    layoutId: Int,
    attachToRoot: Boolean = false
): View {
    return LayoutInflater.from(context).inflate(
        layoutId,
        this,
        attachToRoot
    )
}
