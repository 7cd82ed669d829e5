/*
 * A profile picture for the settings row, drawn as a frame with two full-size children. An icon
 * image can be tinted with a colour filter, and a centred name text sits over it. The frame's own
 * background sits behind both. The callers choose the icon, tint, name, the name's visibility and
 * the background.
 */
package com.ralrevex.horizon.ui.settings.virtualprofiles.settingsview

import android.content.Context
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes

/**
 * The profile's picture in the settings' profile row: an icon, tinted in the profile's colour, with
 * the user's name over a background when logged in.
 */
class VirtualProfileImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val imageView = ImageView(context)
    private val nameView = TextView(context).apply { gravity = Gravity.CENTER }

    init {
        // Both children fill the frame, and the name is added second, so it is drawn over the
        // icon.
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(nameView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setProfileImage(@DrawableRes imageRes: Int) {
        imageView.setImageResource(imageRes)
    }

    /**
     * A null filter removes any tint.
     */
    fun setProfileImageColorFilter(filter: ColorFilter?) {
        imageView.colorFilter = filter
    }

    fun setProfileImageColorFilter(color: Int, mode: PorterDuff.Mode) {
        imageView.setColorFilter(color, mode)
    }

    fun setProfileName(name: String) {
        nameView.text = name
    }

    fun setProfileNameVisibility(visibility: Int) {
        nameView.visibility = visibility
    }

    /**
     * The background is set on the frame itself, so it shows behind both the icon and the name.
     */
    fun setProfileBackground(@DrawableRes backgroundRes: Int) {
        setBackgroundResource(backgroundRes)
    }
}
