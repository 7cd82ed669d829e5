/*
 * Lists the shared profile and the virtual profiles in settings, with one row for each model set
 * through setDataModel. Each row gets view type 0 or 1 from isSharedProfile. Only type 1 rows get
 * an edit-button listener, which sends that row's profileId to the edit listener. The shared row
 * shows the customer's family name and the other rows show the model's user name. Each icon is
 * tinted with the model's color or a default.
 */
package com.ralrevex.horizon.ui.settings

import android.graphics.Color
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import com.ralrevex.horizon.ui.R
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IVirtualProfilesModel
import com.ralrevex.orionandroid.extensions.inflate
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import kotlinx.android.synthetic.main.adapter_item_settings_account_and_profiles.view.*

class AccountAndProfilesAdapter(onEditProfileLister: OnVirtualProfileEditListener) : RecyclerView.Adapter<VirtualProfileViewHolder>() {

    private var models: List<IVirtualProfilesModel>? = null
    private val editListener = onEditProfileLister
    // Read once at construction, and empty when there is no session or customer.
    private val familyName: String

    init {
        familyName = HorizonConfig.getInstance().session?.customer?.familyName.orEmpty()
    }

    override fun getItemCount() = models?.size ?: 0

    // View type 0 is the shared profile, 1 is an editable virtual profile
    override fun getItemViewType(position: Int): Int {
        val model = models?.get(position)
        return if (model != null && model.isSharedProfile) {
            0
        } else {
            1
        }
    }

    override fun onBindViewHolder(holder: VirtualProfileViewHolder, position: Int) {
        // Nothing is bound while no list has been set.
        val model = models?.get(position) ?: return
        val context = holder.containerView.context
        holder.containerView.apply {
            usernameTextView.text = if (model.isSharedProfile) {
                familyName
            } else {
                model.userName
            }
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, and a
            // null color falls back to Moonlight.
            val tintColor = model.color?.let {
                Color.parseColor(it)
            } ?: ContextCompat.getColor(context, R.color.Moonlight)
            // mutate keeps the tint from reaching other drawables that share the same constant
            // state.
            DrawableCompat.setTint(iconProfileImageView.drawable.mutate(), tintColor)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VirtualProfileViewHolder {
        val view = parent.inflate(R.layout.adapter_item_settings_account_and_profiles)
        return when (viewType) {
            0 -> {
                SharedProfileViewHolder(view)
            }
            1 -> {
                val holder = VirtualProfileViewHolder(view)
                holder.containerView.editProfileButton.setOnClickListener {
                    // The position is read at click time because the holder moves between rows,
                    // and NO_POSITION means the row currently has no position.
                    val position = holder.adapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        models?.get(position)?.let {
                            editListener.onEditProfile(it.profileId)
                        }
                    }
                }
                holder
            }
            else -> {
                error("Unknown ProfileType")
            }
        }
    }

    // Stores the given list itself and makes no notify call here.
    fun setDataModel(dataModel: List<IVirtualProfilesModel>) {
        models = dataModel
    }
}
