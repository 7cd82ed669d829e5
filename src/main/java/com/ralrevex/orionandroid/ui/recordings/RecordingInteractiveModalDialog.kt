/*
 * Shows a modal dialog offering recording actions taken from its argument Bundle, and picks one of
 * three layouts from the number of actions and which integer keys they use. newInstance stores the
 * dialog type in that Bundle, and initViews reads it back to set a UHD warning message or the
 * retention-days state. Clicks either go to onInteractiveDialogClickListener or dismiss the
 * dialog.
 */
package com.ralrevex.orionandroid.ui.recordings

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrevex.m4w.ui.adapter.decoration.ItemDecorationLinear
import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.extensions.visible

class RecordingInteractiveModalDialog<T : Parcelable?> : BaseRecordingInteractiveModalDialog<T>() {
    override fun getLayoutId(): Int {
        return R.layout.dialog_recording_interactive_modal
    }

    override fun initViews() {
        val args = arguments
        // Without a context nothing is set up, not even the cancel view at the end.
        val context = context ?: return
        // The action map is read under a literal key. A missing or differently typed value gives
        // null and skips every action layout.
        val buttonActions = args?.getSerializable("RECORDING_ACTIONS") as? HashMap<Int, T>
        val recordingDialogType = args?.getSerializable(EXTRA_RECORDING_DIALOG_TYPE) as? RecordingDialogType
        if (buttonActions != null) {
            val size = buttonActions.size
            // The size must match and key 2 must be present, so a map of the right size under
            // other keys falls through to the final list layout.
            if (size == RecordingActionsType.SINGLE_BOOK_ACTION.count && buttonActions.containsKey(2)) {
                setTitle(getString(R.string.NDVR_MESSAGE_RECORDING_SINGLE_RETENTION_TITLE))
                val dialogPositiveButton = mDecorationView.findViewById<View>(R.id.recordingDialogPositiveButton)
                val dialogNegativeButton = mDecorationView.findViewById<View>(R.id.recordingDialogNegativeButton)
                val horizontalActionsLayout = mDecorationView.findViewById<View>(R.id.recordingDialogHorizontalActionsFrame)
                // Only the positive button reports an action. The negative one just closes the
                // dialog.
                dialogPositiveButton?.setOnClickListener(ActionClickListener(buttonActions))
                dialogNegativeButton?.setOnClickListener(DismissClickListener())
                horizontalActionsLayout?.visible()
            } else if (size == RecordingActionsType.PAIR_BOOK_ACTIONS.count && buttonActions.containsKey(2) && buttonActions.containsKey(1)) {
                setTitle(getString(R.string.NDVR_MESSAGE_RECORDING_SERIES_RETENTION_TITLE))
                val actionsRecyclerView = mDecorationView.findViewById<RecyclerView>(R.id.recordingActionsRecyclerView)
                val horizontalMargin = context.resources.getDimensionPixelSize(R.dimen.dialog_recording_action_horizontal_margin)
                actionsRecyclerView.addItemDecoration(ItemDecorationLinear(horizontalMargin, 0))
                actionsRecyclerView.setHasFixedSize(true)
                actionsRecyclerView.layoutManager = GridLayoutManager(context, GRID_SPAN_COUNT, RecyclerView.VERTICAL, false)
                // The values are copied into a list in HashMap iteration order, which need not
                // follow the numeric order of the keys.
                actionsRecyclerView.adapter = RecordingActionAdapter<T>(context, RecordingActionsType.PAIR_BOOK_ACTIONS, ArrayList(buttonActions.values), onInteractiveDialogClickListener)
                actionsRecyclerView?.visible()
            } else {
                // Any other map, including an empty one, shows the actions as a single-column
                // vertical list spaced by the vertical margin dimension.
                setTitle(getString(R.string.NDVR_MESSAGE_RECORDING_RETENTION_LIKE_TO_DO))
                val actionsRecyclerView = mDecorationView.findViewById<RecyclerView>(R.id.recordingActionsRecyclerView)
                val verticalMargin = context.resources.getDimensionPixelSize(R.dimen.dialog_recording_action_vertical_margin)
                actionsRecyclerView.addItemDecoration(ItemDecorationLinear(0, verticalMargin))
                actionsRecyclerView.setHasFixedSize(true)
                actionsRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                actionsRecyclerView.adapter = RecordingActionAdapter<T>(context, RecordingActionsType.MULTIPLE_ACTIONS, ArrayList(buttonActions.values), onInteractiveDialogClickListener)
                actionsRecyclerView?.visible()
            }
        }
        // This runs after the action layout, so the message depends only on the dialog type. Other
        // types add nothing.
        if (recordingDialogType != null) {
            when (recordingDialogType) {
                RecordingDialogType.LDVR_UHD_RESOLUTION -> setMessage(getString(R.string.REMOTE_BOOKING_UHD_RECORD_WARNING))
                RecordingDialogType.NDVR_RETENTION_PERIOD -> setRetentionDaysState()
                else -> {
                }
            }
        }
        showCancelView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private inner class DismissClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            dismiss()
        }
    }

    // Reports the first (and only) action of the map when the positive button is pressed
    private inner class ActionClickListener(private val mButtonActions: HashMap<Int, T>) : View.OnClickListener {
        override fun onClick(view: View) {
            // This listener is only attached after key 2 was found, so the map has an entry for
            // next() to return.
            onInteractiveDialogClickListener?.onActionClick(mButtonActions.entries.iterator().next().value, isIsKeepRecordingChecked)
        }
    }

    companion object {
        /**
         * The column count of the grid used for the pair-of-actions layout.
         */
        const val GRID_SPAN_COUNT = 2
        const val EXTRA_RECORDING_DIALOG_TYPE = "EXTRA_RECORDING_DIALOG_TYPE"
        fun <T : Parcelable> newInstance(args: Bundle, recordingDialogType: RecordingDialogType): RecordingInteractiveModalDialog<T> {
            val dialog = RecordingInteractiveModalDialog<T>()
            // This writes into the caller's own Bundle, so that Bundle also carries the dialog
            // type afterwards.
            args.putSerializable(EXTRA_RECORDING_DIALOG_TYPE, recordingDialogType)
            dialog.arguments = args
            return dialog
        }
    }
}
