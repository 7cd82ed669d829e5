/*
 * Wraps a function that takes a View as a click listener; a null clicked view throws.
 */
package com.ralrevex.orionandroid.ui.settings.profiles

import android.view.View

class FunctionClickListener(private val function: (view: View) -> Unit): View.OnClickListener {
    override fun onClick(view: View?) {
        function.invoke(view!!)
    }
}
