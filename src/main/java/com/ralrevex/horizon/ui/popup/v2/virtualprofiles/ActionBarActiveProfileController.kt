/*
 * Adapter controller for the header row showing the active profile: each bind tints the profile
 * icon from the model's color string or clears the tint, and sets the title. Any tap on the row
 * calls the listener's parameterless onItemClick.
 */
package com.ralrevex.horizon.ui.popup.v2.virtualprofiles

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import com.ralrevex.horizon.ui.R
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.adapter_item_popup_menu_virtual_profile_header.*
import ru.surfstudio.android.easyadapter.controller.BindableItemController
import ru.surfstudio.android.easyadapter.holder.BindableViewHolder

class ActionBarActiveProfileController(val itemClickListener: IVirtualProfileSimpleItemClickListener) :
    BindableItemController<VirtualProfileHeaderModel, ActionBarActiveProfileController.Holder>() {

    override fun createViewHolder(parent: ViewGroup): Holder {
        return Holder(parent)
    }

    override fun getItemId(data: VirtualProfileHeaderModel): String {
        // Data-class hashCode covers title and color, so two headers with equal title and color
        // get the same id.
        return data.hashCode().toString()
    }

    inner class Holder(parent: ViewGroup) :
        BindableViewHolder<VirtualProfileHeaderModel>(parent, R.layout.adapter_item_popup_menu_virtual_profile_header),
        LayoutContainer {

        override val containerView: View?
            get() = itemView

        lateinit var data: VirtualProfileHeaderModel

        init {
            itemView.setOnClickListener {
                itemClickListener.onItemClick() }
        }

        override fun bind(
            model: VirtualProfileHeaderModel
        ) {
            this.data = model
            // A null color clears any tint left from an earlier bind of this recycled holder; a
            // non-null string goes through Color.parseColor, which throws on an unparseable value.
            this.data.color?.let { virtualProfileImage.setColorFilter(Color.parseColor(model.color), PorterDuff.Mode.SRC_IN) } ?: virtualProfileImage.clearColorFilter()
            virtualProfileName.text = this.data.title
        }
    }
}
