package com.ralrevex.orionandroid.extensions

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.inputmethod.InputMethodManager
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * False for no context, and for an activity (or a context that wraps one) that is finishing or
 * destroyed.
 */
fun isContextAlive(context: Context?): Boolean = contextAlive(context)

@JvmName("isAlive")
fun Context?.isContextAlive(): Boolean = contextAlive(this)

val Context?.isContextAlive: Boolean
    @JvmName("isContextAliveProperty") get() = contextAlive(this)

private fun contextAlive(context: Context?): Boolean {
    var current = context
    while (current is ContextWrapper && current !is Activity) {
        current = current.baseContext
    }
    if (current is Activity) {
        return !current.isFinishing && !current.isDestroyed
    }
    return context != null
}

fun Context.getInputWindowManager(): InputMethodManager =
    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

fun Context.getColorCompat(@ColorRes colorId: Int): Int = ContextCompat.getColor(this, colorId)
