/*
 * Adapter controller for one virtual-profile row: binding marks the row selected when the profile
 * is active, tints its icon with the profile's color and shows its name. Tapping the row hands the
 * bound model to the listener.
 */
package com.ralrevex.horizon.ui.popup.v2.virtualprofiles

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import com.ralrevex.horizon.ui.R
import com.ralrevex.horizon.ui.settings.virtualprofiles.getName
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IVirtualProfilesModel
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.adapter_item_popup_menu_virtual_profile.*
import ru.surfstudio.android.easyadapter.controller.BindableItemController
import ru.surfstudio.android.easyadapter.holder.BindableViewHolder

class VirtualProfilesItemController(val itemClickListener: IVirtualProfileItemClickListener) :
    BindableItemController<IVirtualProfilesModel, VirtualProfilesItemController.Holder>() {

    override fun createViewHolder(parent: ViewGroup): Holder {
        return Holder(parent)
    }

    override fun getItemId(data: IVirtualProfilesModel): String {
        // Ids come from the model's hashCode, so models that hash alike share an id.
        return data.hashCode().toString()
    }

    inner class Holder(parent: ViewGroup) :
        BindableViewHolder<IVirtualProfilesModel>(parent, R.layout.adapter_item_popup_menu_virtual_profile), LayoutContainer {

        override val containerView: View?
            get() = itemView

        lateinit var data: IVirtualProfilesModel

        init {
            itemView.setOnClickListener {
                // data is set only in bind, so this handler relies on bind having run before a
                // tap.
                itemClickListener.onItemClick(data) }
        }

        override fun bind(
            model: IVirtualProfilesModel
        ) {
            this.data = model
            itemView.isSelected = this.data.isActive
            // Color.parseColor throws on an unparseable color string, so each model's color must
            // be parseable.
            virtualProfileImage.setColorFilter(Color.parseColor(this.data.color), PorterDuff.Mode.SRC_IN)
            virtualProfileName.text = this.data.getName()
        }
    }
}
