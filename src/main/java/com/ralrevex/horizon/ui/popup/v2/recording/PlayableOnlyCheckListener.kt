/*
 * Forwards every checked-state change of a compound button to an optional playable-only listener;
 * with a null listener the change is dropped.
 */
package com.ralrevex.horizon.ui.popup.v2.recording

import android.widget.CompoundButton
import com.ralrevex.horizon.ui.popup.v2.recording.RecordingPlayablePopupView.IPlayableOnlyListener

internal class PlayableOnlyCheckListener(private val listener: IPlayableOnlyListener?) :
        CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        listener?.onPlayableOnlyStateChanged(isChecked)
    }
}
