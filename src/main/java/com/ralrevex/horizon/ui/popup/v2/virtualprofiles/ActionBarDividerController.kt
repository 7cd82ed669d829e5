/*
 * Adapter controller that adds a data-free divider row to the popup list, inflating a fixed layout
 * with no binding or click handling.
 */
package com.ralrevex.horizon.ui.popup.v2.virtualprofiles

import android.view.ViewGroup
import com.ralrevex.horizon.ui.R
import ru.surfstudio.android.easyadapter.controller.NoDataItemController
import ru.surfstudio.android.easyadapter.holder.BaseViewHolder

class ActionBarDividerController : NoDataItemController<BaseViewHolder>() {
    override fun createViewHolder(parent: ViewGroup?) = BaseViewHolder(parent, R.layout.layout_virtual_profile_action_bar_divider)
}
