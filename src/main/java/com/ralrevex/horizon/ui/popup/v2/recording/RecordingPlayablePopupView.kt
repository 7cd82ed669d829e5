/*
 * Popup view with a playable-only toggle: callers register a listener that hears user toggles, and
 * they can set the toggle's state from code without that listener firing.
 */
package com.ralrevex.horizon.ui.popup.v2.recording

import android.content.Context
import android.util.AttributeSet
import com.ralrevex.horizon.ui.R
import com.ralrevex.horizon.ui.base.InflateConstraintLayout
import kotlinx.android.synthetic.main.view_recording_playable_popup.view.*

class RecordingPlayablePopupView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : InflateConstraintLayout(context, attrs, defStyleAttr) {

    // Kept so setPlayableOnlyState can reattach a forwarder after changing the checkbox silently.
    private var playableOnlyListener: IPlayableOnlyListener? = null

    interface IPlayableOnlyListener {

        fun onPlayableOnlyStateChanged(playableOnly: Boolean)
    }

    override fun getViewLayout() = R.layout.view_recording_playable_popup

    override fun onCreateView(pContext: Context, pAttrs: AttributeSet?) {
    }

    fun setPlayableOnlyCheckListener(playableOnlyListener: IPlayableOnlyListener?) {
        this.playableOnlyListener = playableOnlyListener
        view_popup_playable_only_view.setOnCheckedChangeListener(PlayableOnlyCheckListener(playableOnlyListener))
    }

    fun setPlayableOnlyState(state: Boolean) {
        with(view_popup_playable_only_view) {
            // Detaching first stops the programmatic isChecked change from being reported as a
            // user toggle; the new forwarder reads the field, so a later listener change is picked
            // up.
            setOnCheckedChangeListener(null)
            isChecked = state
            setOnCheckedChangeListener { _, isChecked ->
                playableOnlyListener?.onPlayableOnlyStateChanged(isChecked)
            }
        }
    }
}
