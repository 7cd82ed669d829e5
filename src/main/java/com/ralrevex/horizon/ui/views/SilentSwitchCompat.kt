/*
 * Lets code set the switch's checked state without firing its listener. setOnCheckedChangeListener
 * keeps its own reference to the listener, which silentlySetChecked detaches before the change and
 * reattaches afterwards.
 */
package com.ralrevex.horizon.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat

/**
 * A switch whose state can be set without telling its checked-change listener.
 */
class SilentSwitchCompat @JvmOverloads constructor(context: Context,
                                                   attrs: AttributeSet? = null,
                                                   defStyleAttr: Int = androidx.appcompat.R.attr.switchStyle)
    : SwitchCompat(context, attrs, defStyleAttr) {

    /**
     * The listener last set; silentlySetChecked restores it. It is null when none is set.
     */
    private var listener: CompoundButton.OnCheckedChangeListener? = null

    override fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
        this.listener = listener
        super.setOnCheckedChangeListener(listener)
    }

    fun silentlySetChecked(checked: Boolean) {
        // While detached, setting isChecked calls no listener; a value equal to the current state
        // changes nothing.
        super.setOnCheckedChangeListener(null)
        isChecked = checked
        super.setOnCheckedChangeListener(listener)
    }
}
