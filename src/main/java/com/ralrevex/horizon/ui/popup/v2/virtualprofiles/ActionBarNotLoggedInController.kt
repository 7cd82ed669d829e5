/*
 * Adapter controller for a data-free log-in header row whose taps go to the supplied click
 * listener.
 */
package com.ralrevex.horizon.ui.popup.v2.virtualprofiles

import android.view.View
import android.view.ViewGroup
import com.ralrevex.horizon.ui.R
import ru.surfstudio.android.easyadapter.controller.NoDataItemController
import ru.surfstudio.android.easyadapter.holder.BaseViewHolder

class ActionBarNotLoggedInController(private val itemClickListener: View.OnClickListener) :
    NoDataItemController<BaseViewHolder>() {

    override fun createViewHolder(parent: ViewGroup?): BaseViewHolder {
        return BaseViewHolder(parent, R.layout.adapter_item_popup_menu_virtual_profile_header_log_in).apply {
            // The listener is set once per created holder, so reused holders keep it without any
            // bind step.
            this.itemView?.setOnClickListener { itemClickListener.onClick(itemView) }
        }
    }
}
