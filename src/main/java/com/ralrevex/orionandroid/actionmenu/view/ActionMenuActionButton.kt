/*
 * An ActionButton that inflates the action menu's own button layout in place of the default one.
 */
package com.ralrevex.orionandroid.actionmenu.view

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.LayoutRes
import com.ralrevex.horizon.ui.action.ActionButton
import com.ralrevex.orionandroid.R

class ActionMenuActionButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ActionButton(context, attrs, defStyleAttr) {

    @LayoutRes
    override fun getViewLayout(): Int = R.layout.view_action_menu_action_button
}
