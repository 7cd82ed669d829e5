/*
 * Base for modal recording dialogs with a title, a message, an optional close icon and an optional
 * retention checkbox. When the dialog is created, it dims the background, finds the views in
 * mDecorationView, wires the checkbox and close listeners, and then hands off to the subclass
 * through initViews. The checkbox state is mirrored into a public flag so that
 * setRetentionDaysState can restore it. Subclasses provide the layout and the view setup.
 */
package com.ralrevex.orionandroid.ui.recordings

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.basedialogfragment.BaseDialogFragment
import com.ralrevex.orionandroid.extensions.visible
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.utils.UiUtil

abstract class BaseRecordingInteractiveModalDialog<T> : BaseDialogFragment(), CompoundButton.OnCheckedChangeListener {
    private var retentionCheckBox: AppCompatCheckBox? = null
    private var closeImageView: AppCompatImageView? = null
    private var titleTextView: TextView? = null
    private var messageTextView: TextView? = null
    private var retentionTextView: TextView? = null
    private var retentionFrame: View? = null

    /**
     * This class only stores the listener; acting on user choices is left to subclasses.
     */
    var onInteractiveDialogClickListener: RecordingOnActionClickListener<T>? = null
    /**
     * Updated on every checkbox toggle and written back to the checkbox by setRetentionDaysState.
     */
    var isIsKeepRecordingChecked = false
    private val closeClickListener = View.OnClickListener { dismiss() }

    /**
     * Until this runs, every view field is null, so setMessage, setTitle, showCancelView and
     * setRetentionDaysState do nothing through their safe calls.
     */
    fun init() {
        retentionCheckBox = mDecorationView.findViewById(R.id.dialog_recording_interactive_retention_check_box)
        retentionTextView = mDecorationView.findViewById(R.id.dialog_recording_interactive_retention_text)
        retentionFrame = mDecorationView.findViewById(R.id.dialog_recording_interactive_retention_frame)
        closeImageView = mDecorationView.findViewById(R.id.dialog_recording_interactive_close_image_view)
        titleTextView = mDecorationView.findViewById(R.id.dialog_recording_interactive_title_text_view)
        messageTextView = mDecorationView.findViewById(R.id.dialog_recording_interactive_message_text_view)
        retentionCheckBox?.setOnCheckedChangeListener(this)
        closeImageView?.setOnClickListener(closeClickListener)
        // Runs last, so subclasses can rely on all the base views and listeners being bound.
        initViews()
    }

    abstract fun initViews()
    override fun getStyleId(): Int {
        return R.style.RecordingInteractiveModal
    }

    abstract override fun getLayoutId(): Int
    override fun onCheckedChanged(view: CompoundButton, isChecked: Boolean) {
        isIsKeepRecordingChecked = isChecked
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Passing the same flag as value and mask turns on background dimming without touching the
        // other window flags.
        mDialogWindow?.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // Without a decoration view there is nothing to look up, so the views stay unbound.
        if (mDecorationView != null) {
            init()
        }
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun setMessage(title: CharSequence) {
        UiUtil.setTextOrHide(messageTextView, title)
    }

    public override fun setTitle(title: CharSequence) {
        UiUtil.setTextOrHide(titleTextView, title)
    }

    fun setOnItemClickListener(onInteractiveDialogClickListener: RecordingOnActionClickListener<T>) {
        this.onInteractiveDialogClickListener = onInteractiveDialogClickListener
    }

    fun showCancelView() {
        closeImageView?.visible()
    }

    /**
     * Shows the retention row with the configured day count put into the format string; for
     * example, 30 becomes "30" in the placeholder.
     */
    fun setRetentionDaysState() {
        val horizonConfig = HorizonConfig.getInstance()
        val recordingRetentionDays = horizonConfig.recordingRetentionDays
        val retentionText = String.format(getString(R.string.NDVR_MESSAGE_RECORDING_RETENTION_CHECK_TEXT),
                recordingRetentionDays.toString())
        // Setting isChecked can fire onCheckedChanged, which writes the same value back into the
        // flag, so the flag and the checkbox stay in step.
        retentionCheckBox?.isChecked = isIsKeepRecordingChecked
        retentionTextView?.text = retentionText
        retentionFrame?.visible()
    }
}
