/*
 * A RelativeLayout whose height is measured up to maxHeight, with minimumHeight as the floor.
 * Unlike the scrolling variants, it never changes its background.
 */
package com.ralrevex.horizon.ui.base

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

class SizeLimitRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr), ISizeLimitView {

    var maxHeight = -1

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's height spec is always replaced, so only maxHeight and minimumHeight bound
        // the height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST))
    }

    override fun setAllowableHeight(minHeight: Int, maxHeight: Int) {
        this.maxHeight = maxHeight
        minimumHeight = minHeight
    }
}
