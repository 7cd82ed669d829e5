/*
 * A TitleCardSecondaryActionView that inflates the action menu's own action layout, keeping the
 * rest of the secondary action behaviour.
 */
package com.ralrevex.orionandroid.actionmenu.view

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.LayoutRes
import com.ralrevex.horizon.ui.action.TitleCardSecondaryActionView
import com.ralrevex.orionandroid.R

class ActionMenuActionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TitleCardSecondaryActionView(context, attrs, defStyleAttr) {

    @LayoutRes
    override fun getViewLayout(): Int = R.layout.view_action_menu_action
}
