package com.ralrevex.horizon.ui.settings.virtualprofiles

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralrevex.horizon.ui.R
import com.ralrevex.horizon.ui.base.InflateLinearLayout

import kotlinx.android.synthetic.main.view_account_and_profiles.view.*

class AccountAndProfilesView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : InflateLinearLayout(context, attrs, defStyleAttr) {

    // Nothing to set up here; the children come from getViewLayout().
    override fun onCreateView(pContext: Context, pAttrs: AttributeSet?) {}

    override fun getViewLayout(): Int {
        return R.layout.view_account_and_profiles
    }

    val profilesList: RecyclerView
        get() = profilesRecyclerView

    val addNewProfileButton: Button
        get() = addProfileButton as Button

    fun getIntroMessage(): TextView {
        return introProfilesTextView
    }

    fun getMaxProfilesReachedMessage(): TextView {
        return maxProfilesReachedTextView
    }

    // Leaves room below the profiles list for the add-profile button container.
    private fun adjustForAddButton(view: View, heightMeasureSpec: Int): Int {
        // A measure spec keeps the mode in its top two bits and the size below, so only the size
        // is lowered and the mode is kept: an 800px AT_MOST spec minus a 120px container gives
        // 680px, still AT_MOST.
        var height = heightMeasureSpec
        if (view == profilesRecyclerView) {
            // This is the container's last measured height, which is 0 before its first measure
            // pass.
            val size = maxOf(0, View.MeasureSpec.getSize(height) - addProfileButtonContainer.measuredHeight)
            height = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.getMode(height))
        }
        return height
    }

    // Both measure paths are overridden so the list is shortened whichever one the parent uses.
    override fun measureChild(child: View, parentWidthMeasureSpec: Int, parentHeightMeasureSpec: Int) {
        super.measureChild(child, parentWidthMeasureSpec, adjustForAddButton(child, parentHeightMeasureSpec))
    }

    override fun measureChildWithMargins(child: View, parentWidthMeasureSpec: Int, widthUsed: Int, parentHeightMeasureSpec: Int, heightUsed: Int) {
        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, adjustForAddButton(child, parentHeightMeasureSpec), heightUsed)
    }
}
