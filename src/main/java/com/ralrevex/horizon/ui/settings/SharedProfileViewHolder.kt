package com.ralrevex.horizon.ui.settings

import android.view.View
import kotlinx.android.synthetic.main.adapter_item_settings_account_and_profiles.view.*

/**
 * The shared (household) profile's row: it cannot be edited, so it has no edit button.
 */
class SharedProfileViewHolder(containerView: View) : VirtualProfileViewHolder(containerView) {

    init {
        containerView.editProfileButton.visibility = View.GONE
    }
}
