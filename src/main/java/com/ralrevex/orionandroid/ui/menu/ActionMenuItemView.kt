/*
 * Base for fixed-icon menu items: each subclass names an icon, which the base shows with 8dp side
 * padding, wrapping width and full parent height.
 */
package com.ralrevex.orionandroid.ui.menu

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView

abstract class ActionMenuItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    abstract val iconResId: Int

    /**
     * iconResId is read while the base class is being built, so an override must not depend on
     * subclass fields. At density 2.0 the padding is 16px.
     */
    init {
        val paddingHorizontal = (8 * resources.displayMetrics.density).toInt()

        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setImageResource(iconResId)
        setPadding(paddingHorizontal, 0, paddingHorizontal, 0)
    }

    companion object

}
