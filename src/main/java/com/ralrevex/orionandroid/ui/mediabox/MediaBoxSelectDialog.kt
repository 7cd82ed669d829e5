/*
 * Shows a radio-list dialog of media boxes built from one recording entity and hands the chosen
 * box to a callback. show wraps a BoxSelectAdapter in a list view, and the positive button reads
 * the adapter's selectedBox only when it is clicked, so the callback gets the box selected last.
 */
package com.ralrevex.orionandroid.ui.mediabox

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.model.boxes.RemoteDeviceModel
import com.ralrevex.orionandroid.viewmodel.recording.BoxRecordingEntity

class MediaBoxSelectDialog(
        private val boxRecordingEntities: BoxRecordingEntity,
        private val onMediaBoxSelectedListener: (RemoteDeviceModel) -> Unit
) {

    fun show(context: Context) {
        val mediaBoxSelectListView = MediaBoxSelectListView(context)
        mediaBoxSelectListView.adapter = BoxSelectAdapter(boxRecordingEntities)
        AlertDialog.Builder(context, R.style.DialogRadioListTheme)
                .setView(mediaBoxSelectListView)
                .setPositiveButton(R.string.SELECT_MEDIABOX_LIST_DIALOG_SCHEDULE_RECORDING, object : DialogInterface.OnClickListener {
                    override fun onClick(dialogInterface: DialogInterface, i: Int) {
                        onMediaBoxSelectedListener(mediaBoxSelectListView.adapter.selectedBox)
                    }
                })
                .setNegativeButton(R.string.BUTTON_CANCEL, null)
                .show()
    }

}
