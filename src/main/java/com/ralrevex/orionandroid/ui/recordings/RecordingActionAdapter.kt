/*
 * RecyclerView adapter that shows one button per recording action. The label comes from the
 * action's integer type, which is read from either an LDVR or an NDVR action model, together with
 * the adapter's RecordingActionsType. Tapping a button passes the bound action to the optional
 * click listener. The companion maps action codes to string resources and is exposed statically
 * for outside callers.
 */
package com.ralrevex.orionandroid.ui.recordings

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.ralrevex.horizon.ui.base.PrimaryButton
import com.ralrevex.horizon.ui.drawer.adapter.BaseRecyclerViewAdapter
import com.ralrevex.horizon.ui.drawer.adapter.BaseRecyclerViewHolder
import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.recordings.ldvr.LdvrRecordingActionModel
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.recordings.ndvr.NdvrRecordingActionModel
import kotlin.jvm.JvmStatic

/**
 * The list may be null and is handed straight to the base adapter; the listener may also be null,
 * in which case taps do nothing.
 */
class RecordingActionAdapter<T> constructor(context: Context, private val actionsType: RecordingActionsType, recordingActions: ArrayList<T>?, onActionClickListener: RecordingOnActionClickListener<T>?) : BaseRecyclerViewAdapter<RecordingActionAdapter<T>.ActionViewHolder, T>(recordingActions) {
    private val context: Context = context
    private val onActionClickListener: RecordingOnActionClickListener<T>? = onActionClickListener
    override fun createViewHolder(itemView: View, viewType: Int): ActionViewHolder {
        return ActionViewHolder(itemView)
    }

    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.adapter_recording_action
    }

    override fun onBindViewHolder(holder: ActionViewHolder, position: Int) {
        val recordingAction = getItemByPosition(position)
        // Only the two known model types carry a type code; any other item gets a blank button.
        val text: String = when (recordingAction) {
            is LdvrRecordingActionModel -> {
                getRecordOptionText(context, recordingAction.type, actionsType)
            }

            is NdvrRecordingActionModel -> {
                getRecordOptionText(context, recordingAction.type, actionsType)
            }

            else -> {
                ""
            }
        }

        holder.button.text = text
        holder.button.setOnClickListener {
            // The captured item is the one bound at this position; the second argument is always
            // true here.
            onActionClickListener?.onActionClick(recordingAction, true)
        }
    }

    inner class ActionViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView), View.OnClickListener {
        val button: PrimaryButton = itemView.findViewById(R.id.recording_action_button)

    }

    companion object {
        /**
         * Pair labels: code 1 gives the complete-series retention text, code 2 gives the
         * this-episode text, and any other code gives an empty string.
         */
        @SuppressLint("SwitchIntDef")
        private fun getShortRecordOptionText(context: Context, type: Int): String {
            return when (type) {
                1 -> {
                    context.getString(R.string.NDVR_MESSAGE_RECORDING_SERIES_RETENTION_COMPLETE_SERIES)
                }

                2 -> {
                    context.getString(R.string.NDVR_MESSAGE_RECORDING_SERIES_RETENTION_THIS_EPISODE)
                }

                else -> {
                    ""
                }
            }
        }

        /**
         * Full labels cover codes 0 through 9, from delete through resume; any code outside that
         * range gives an empty string.
         */
        private fun getFullRecordOptionText(context: Context, btnType: Int): String {
            return when (btnType) {
                0 -> {
                    context.getString(R.string.RECORD_OPTION_DELETE_RECORDING)
                }

                1 -> {
                    context.getString(R.string.RECORD_OPTION_COMPLETE_SERIES)
                }

                2 -> {
                    context.getString(R.string.RECORD_OPTION_RECORD_EPISODE)
                }

                3 -> {
                    context.getString(R.string.RECORD_OPTION_CANCEL_RECORDING)
                }

                4 -> {
                    context.getString(R.string.RECORD_OPTION_STOP_RECORDING)
                }

                5 -> {
                    context.getString(R.string.RECORD_OPTION_CANCEL_SERIES_RECORDING)
                }

                6 -> {
                    context.getString(R.string.RECORD_OPTION_STOP_AND_DELETE_RECORDING)
                }

                7 -> {
                    context.getString(R.string.RECORD_OPTION_DELETE_SERIES_RECORDING)
                }

                8 -> {
                    context.getString(R.string.RECORD_OPTION_DELETE_ALL_AND_CANCEL_FUTURE_RECORDINGS)
                }

                9 -> {
                    context.getString(R.string.RECORD_OPTION_RESUME)
                }

                else -> {
                    ""
                }
            }
        }

        /**
         * PAIR_BOOK_ACTIONS uses the short labels and the other two types use the full ones; for
         * example, code 2 under PAIR gives the this-episode retention text, while under
         * MULTIPLE_ACTIONS it gives the record-episode text.
         */
        @JvmStatic
        fun getRecordOptionText(context: Context, buttonAction: Int, actionsType: RecordingActionsType): String {
            return when (actionsType) {
                RecordingActionsType.PAIR_BOOK_ACTIONS -> {
                    getShortRecordOptionText(context, buttonAction)
                }

                else -> {
                    getFullRecordOptionText(context, buttonAction)
                }
            }
        }
    }
}
