/*
 * Menu item that shows the episode picker icon and takes its layout and padding from
 * ActionMenuItemView.
 */
package com.ralrevex.orionandroid.ui.menu

import android.content.Context
import android.util.AttributeSet
import com.ralrevex.orionandroid.R

class EpisodePickerMenuItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ActionMenuItemView(context, attrs, defStyleAttr) {


    /**
     * A constant getter, so the value is ready when the base init reads it.
     */
    override val iconResId: Int
        get() = R.drawable.ic_player_episode_picker

}
