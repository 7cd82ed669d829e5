/*
 * Hides or shows the soft keyboard for a view; hideKeyboard finds the hosting activity and hides
 * the keyboard from whatever view currently has focus.
 */
package com.ralrevex.orionandroid.extensions

import android.app.Activity
import android.content.ContextWrapper
import android.view.View
import android.view.inputmethod.InputMethodManager

fun View?.hideKeyboard() {
    this?.context?.let {
        var activity: Activity? = null

        // Activity is itself a ContextWrapper, so its branch must come first; only one wrapper
        // level is unwrapped.
        when (it) {
            is Activity -> activity = it
            is ContextWrapper -> it.baseContext?.let { baseContext ->
                if (baseContext is Activity) {
                    activity = baseContext
                }
            }
        }

        activity?.currentFocus?.hideSoftKeyboard(InputMethodManager.HIDE_NOT_ALWAYS)
    }
}

@JvmOverloads
fun View.hideSoftKeyboard(flag: Int = 0) {
    if (windowToken != null) {
        context.getInputWindowManager().hideSoftInputFromWindow(windowToken, flag)
    }
}

fun View.showSoftKeyboard() {
    requestFocus()
    context.getInputWindowManager().showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}
