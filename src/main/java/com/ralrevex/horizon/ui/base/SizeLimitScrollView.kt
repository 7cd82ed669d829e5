/*
 * A ScrollView that always measures up to maxHeight, then picks a divider background by comparing
 * its own height with its first child's. The flags and limits should be set before the next layout
 * pass. Unlike the RecyclerView variant, it reads isLarge on every measure and has no default-size
 * mode.
 */
package com.ralrevex.horizon.ui.base

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig

class SizeLimitScrollView : ScrollView, IScrollableSizeLimitView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    var maxHeight = -1

    var hasBottomContainer = false
    var hasTopContainer = false

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST))
        // Child index 0 is checked because a ScrollView hosts a single direct child.
        setScrollDivider(HorizonConfig.getInstance().isLarge, canChildScrollVertical(0), hasBottomContainer, hasTopContainer)
    }

    override fun setAllowableHeight(minHeight: Int, maxHeight: Int) {
        this.maxHeight = maxHeight
        minimumHeight = minHeight
    }

    override fun setHasBottomContainer() {
        hasBottomContainer = true
    }

    override fun setHasTopContainer() {
        hasTopContainer = true
    }
}
