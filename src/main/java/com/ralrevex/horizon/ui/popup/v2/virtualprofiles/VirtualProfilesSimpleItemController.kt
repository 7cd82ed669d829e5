/*
 * Shows virtual-profile rows in a popup menu: the controller creates a Holder for each row and
 * keys items by hash code. Each Holder shows the item's icon, optional tint and name, and every
 * row's click goes to the single listener given to the controller.
 */
package com.ralrevex.horizon.ui.popup.v2.virtualprofiles

import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import com.ralrevex.horizon.ui.R
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.adapter_item_popup_menu_virtual_profile_simple_item.*
import ru.surfstudio.android.easyadapter.controller.BindableItemController
import ru.surfstudio.android.easyadapter.holder.BindableViewHolder

class VirtualProfilesSimpleItemController(val itemClickListener: IVirtualProfileSimpleItemClickListener) : BindableItemController<VirtualProfilePopupSimpleItem, VirtualProfilesSimpleItemController.Holder>() {

    override fun createViewHolder(parent: ViewGroup): Holder {
        return Holder(parent)
    }

    override fun getItemId(data: VirtualProfilePopupSimpleItem): String {
        // Items with equal hash codes get the same id, so two identical entries in one list share
        // an id.
        return data.hashCode().toString()
    }

    inner class Holder(parent: ViewGroup)
        : BindableViewHolder<VirtualProfilePopupSimpleItem>(parent, R.layout.adapter_item_popup_menu_virtual_profile_simple_item), LayoutContainer {

        lateinit var data: VirtualProfilePopupSimpleItem
        override val containerView: View?
            get() = itemView

        override fun bind(data: VirtualProfilePopupSimpleItem) {
            virtualProfileImage.setImageResource(data.icon)
            // Holders are reused, so a row without a tint must clear any color filter left by an
            // earlier bind.
            data.tintColor?.let {
                virtualProfileImage.setColorFilter(it, PorterDuff.Mode.SRC_IN)
            } ?: virtualProfileImage.clearColorFilter()
            virtualProfileName.text = data.name
        }

        init {
            // The listener is set once when the holder is created, and the click carries no item
            // data.
            itemView.setOnClickListener {
                itemClickListener.onItemClick()
            }
        }
    }
}
