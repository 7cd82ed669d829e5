/*
 * A RecyclerView that can cap its measured height and then sets a divider background based on
 * whether its items overflow and which container flags are set. When isLarge is false, default
 * sizing is on and maxHeight is ignored. setAllowableHeight and the setHas calls only take effect
 * on the next measure pass.
 */
package com.ralrevex.horizon.ui.base

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig

class SizeLimitRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr), IScrollableSizeLimitView {
    val isLarge: Boolean = HorizonConfig.getInstance().isLarge

    var hasBottomContainer = false
    var hasTopContainer = false
    var maxHeight = -1

    /**
     * Only a direct assignment or setUseDefaultLayoutSize changes this after construction, and the
     * setter can only turn default sizing on.
     */
    var useDefaultLayoutSize = !isLarge

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (useDefaultLayoutSize) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            // AT_MOST lets the list be shorter than maxHeight, while the minimumHeight set in
            // setAllowableHeight keeps a lower bound.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST))
        }

        // This runs after measuring so the scroll check sees the layout manager's current visible
        // range.
        setScrollDivider(isLarge, canRecyclerViewScrollVertical(), hasBottomContainer, hasTopContainer)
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

    fun setUseDefaultLayoutSize() {
        useDefaultLayoutSize = true
    }
}
