/*
 * Renders the virtual profile row in settings as one of five states: login, legacy login, logout,
 * multiple profiles, or no profiles. Each state method reconfigures the same four children
 * (profile image view, login button, name text, action button) and sets all four visibilities, so
 * the states can be applied in any order without leaving a stale visibility. Attributes such as
 * the profile background or the action button's scale type are set only by some states and
 * otherwise keep their last value. Clicks are forwarded to virtualProfileClickListener.
 */
package com.ralrevex.horizon.ui.settings.virtualprofiles.settingsview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.ralrevex.horizon.ui.R
import com.ralrevex.horizon.ui.base.button.SecondaryIconButton
import com.ralrevex.horizon.ui.settings.virtualprofiles.getName
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IVirtualProfilesModel
import com.ralrevex.orionandroid.extensions.getColorCompat
import com.ralrevex.orionandroid.extensions.gone
import com.ralrevex.orionandroid.extensions.visible

import kotlinx.android.synthetic.main.view_virtual_profile_setting.view.*

class VirtualProfileSettingView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), VirtualProfileSettingState {

    // Each click lambda reads this at click time, so null makes clicks do nothing and a listener
    // set later takes effect without reapplying the state.
    var virtualProfileClickListener: IVirtualProfileSettingsListener? = null

    init {
        // Inflates with this view as parent, so the synthetic child properties used below resolve;
        // it runs before any state method can be called.
        inflate(context, R.layout.view_virtual_profile_setting, this)
    }

    val actionButton: SecondaryIconButton
        get() = vpSettingsActionButton

    // RestrictedApi is suppressed because setSupportImageTintList is an AppCompat API limited to
    // the library group.
    @SuppressLint("RestrictedApi")
    fun collapsedStateActionButton() {
        with(vpSettingsActionButton) {
            setImageResource(R.drawable.ic_arrow_drop_down_moonlight)
            setSupportImageTintList(ContextCompat.getColorStateList(context, R.color.selector_ic_arrow))
            // Only the collapsed arrow sets CENTER_CROP; this also undoes the CENTER scale type
            // left by noProfilesState.
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
    }

    // Leaves the scale type unchanged, so it keeps the last value set (normally CENTER_CROP from
    // the collapsed state).
    @SuppressLint("RestrictedApi")
    fun expandedStateActionButton() {
        with(vpSettingsActionButton) {
            setImageResource(R.drawable.ic_arrow_drop_up)
            setSupportImageTintList(ContextCompat.getColorStateList(context, R.color.selector_ic_arrow))
        }
    }

    override fun loginState() {
        with(vpSettingsProfileView) {
            setProfileImage(R.drawable.ic_general_profile_twilight)
            // Clears any tint left by multipleProfileState or noProfilesState so the plain login
            // icon shows.
            setProfileImageColorFilter(null)
            setProfileNameVisibility(View.GONE)
            visible()
        }

        with(vpSettingsLoginButton) {
            // The same button is rewired on every state change, so it triggers login or logout
            // depending on the last state applied.
            setOnClickListener {
                virtualProfileClickListener?.onLoginClick()
            }
            background = ContextCompat.getDrawable(context, R.drawable.selector_primary_button)
            setTextColor(ContextCompat.getColorStateList(context, R.color.selector_primary_text))
            text = context.getString(R.string.MENU_LOGIN_BUTTON)
            visible()
        }

        // Hiding the name is the only difference from loginStateLegacy, which shows a
        // not-logged-in message instead.
        with(vpSettingsProfileName) {
            gone()
        }

        with(vpSettingsActionButton) {
            gone()
        }
    }

    override fun loginStateLegacy() {
        with(vpSettingsProfileView) {
            setProfileImage(R.drawable.ic_general_profile_twilight)
            setProfileImageColorFilter(null)
            setProfileNameVisibility(View.GONE)
            visible()
        }

        with(vpSettingsLoginButton) {
            setOnClickListener {
                virtualProfileClickListener?.onLoginClick()
            }
            background = ContextCompat.getDrawable(context, R.drawable.selector_primary_button)
            setTextColor(ContextCompat.getColorStateList(context, R.color.selector_primary_text))
            text = context.getString(R.string.MENU_LOGIN_BUTTON)
            visible()
        }

        with(vpSettingsProfileName) {
            visible()
            text = context.getString(R.string.USER_SETTINGS_ACCOUNT_NOT_LOGED_IN)
        }

        with(vpSettingsActionButton) {
            gone()
        }
    }

    override fun logoutState(userName: String) {
        with(vpSettingsProfileView) {
            setProfileName(userName)
            // Only this state sets a profile background; the other states do not reset it.
            setProfileBackground(R.drawable.bg_virtual_profile_setting_view_logout)
            setProfileNameVisibility(View.VISIBLE)
            setProfileImageColorFilter(null)
            visible()
        }

        with(vpSettingsLoginButton) {
            setOnClickListener {
                virtualProfileClickListener?.onLogOutClick()
            }
            background = ContextCompat.getDrawable(context, R.drawable.selector_secondary_button)
            setTextColor(ContextCompat.getColorStateList(context, R.color.selector_secondary_text))
            text = context.getString(R.string.MENU_LOGOUT_BUTTON)
            visible()
        }

        with(vpSettingsProfileName) {
            text = userName
            visible()
        }

        with(vpSettingsActionButton) {
            gone()
        }
    }

    override fun multipleProfileState(model: IVirtualProfilesModel) {
        with(vpSettingsActionButton) {
            // The action button switches from its add role in noProfilesState to opening the full
            // profile list.
            setOnClickListener { virtualProfileClickListener?.onShowAllProfilesClick() }
            collapsedStateActionButton()
            visible()
        }

        with(vpSettingsProfileView) {
            setProfileImage(R.drawable.ic_general_profile_active)
            // Color.parseColor throws IllegalArgumentException if model.color is not a parsable
            // colour string.
            setProfileImageColorFilter(Color.parseColor(model.color), PorterDuff.Mode.SRC_IN)
            setProfileNameVisibility(View.GONE)
            visible()
        }

        with(vpSettingsProfileName) {
            visible()
            // getName swaps in the shared-profile label when the model is the shared profile.
            text = model.getName()
        }
        with(vpSettingsLoginButton) {
            gone()
        }
    }

    override fun noProfilesState() {
        with(vpSettingsProfileView) {
            setProfileImage(R.drawable.ic_general_profile_active)
            // A fixed Gloom tint replaces the per-profile colour, since there is no profile model
            // here.
            setProfileImageColorFilter(getColorCompat(R.color.Gloom), PorterDuff.Mode.SRC_IN)
            setProfileNameVisibility(View.GONE)
            visible()
        }

        with(vpSettingsProfileName) {
            text = context.getString(R.string.VP_SHARED_PROFILE)
            visible()
        }

        with(vpSettingsActionButton) {
            setOnClickListener { virtualProfileClickListener?.onAddProfileClick() }
            setImageResource(R.drawable.ic_general_add)
            // CENTER keeps the add icon at its own size, unlike the CENTER_CROP used for the
            // arrows.
            setScaleType(ImageView.ScaleType.CENTER)
            visible()
        }

        with(vpSettingsLoginButton) {
            gone()
        }
    }
}
