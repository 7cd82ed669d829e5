/*
 * Shows the recording start and end paddings and lets the user change them, as the view for
 * RecordingsPaddingPresenter. onViewCreated registers the error receiver and attaches the
 * presenter before asking it to load, so the loaded values reach an attached view. onDestroyView
 * detaches first, after which the presenter's pending callbacks see isViewAttached false and stop.
 * Tapping a row opens a single-choice list built from the presenter's options, and the pick goes
 * back to the presenter, which sends it and answers through onPaddingUpdate.
 */
package com.ralrevex.orionandroid.ui.settings.recordings

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.componentprovider.resourceprovider.IResourceDependencies
import com.ralrevex.orionandroid.extensions.constant.ConstantKeys
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.legacy.fragment.OmniturePageFragment

import org.koin.java.KoinJavaComponent

/**
 * The recordings settings: how early a recording starts and how late it ends. Each opens a choice
 * of the allowed paddings.
 */
internal class RecordingsPaddingFragment : OmniturePageFragment(), IRecordingSettingsContract.IRecordingsPaddingView {

    /**
     * The presenter lives as long as the fragment, not its view, so its paddings outlast a view
     * rebuild until initPadding loads them again.
     */
    private val presenter = RecordingsPaddingPresenter(KoinJavaComponent.get(IResourceDependencies::class.java))

    private val notificationReceiver = RecordingNotificationBroadCastReceiver(RecordingErrorType.PADDING_NOT_AVAILABLE)

    override fun getViewLayout() = R.layout.fragment_settings_recordings

    override fun attachToPresenter() = presenter.attachView(this)

    override fun detachFromPresenter() = presenter.detachView()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!HorizonConfig.getInstance().isLarge) {
            activity?.setTitle(R.string.SETTINGS_RECORDINGS_MENU_TITLE)
        }
        view.findViewById<View>(R.id.prePaddingRow).setOnClickListener { choosePadding(RecordingPadding.START) }
        view.findViewById<View>(R.id.postPaddingRow).setOnClickListener { choosePadding(RecordingPadding.END) }
        activity?.registerReceiver(notificationReceiver, RecordingNotificationBroadCastReceiver.intentFilter)
        attachToPresenter()
        presenter.initPadding()
    }

    override fun onDestroyView() {
        detachFromPresenter()
        activity?.unregisterReceiver(notificationReceiver)
        super.onDestroyView()
    }

    override fun onPaddingUpdate(paddingText: String, paddingType: RecordingPadding) {
        val id = if (paddingType == RecordingPadding.START) R.id.prePaddingValue else R.id.postPaddingValue
        view?.findViewById<TextView>(id)?.text = paddingText
    }

    /**
     * Both rows show the not-available text, because a failed load leaves neither value known;
     * returning Unit only satisfies the interface's Any result.
     */
    override fun onLoadPaddingError(throwable: Throwable): Any {
        view?.findViewById<TextView>(R.id.prePaddingValue)?.setText(R.string.SETTINGS_RECORDINGS_SECTION_PADDING_NOT_AVAILABLE)
        view?.findViewById<TextView>(R.id.postPaddingValue)?.setText(R.string.SETTINGS_RECORDINGS_SECTION_PADDING_NOT_AVAILABLE)
        return Unit
    }

    override fun showRecordingSectionErrorLoadingToast(errorType: RecordingErrorType) {
        // The intent carries no extras, so errorType does not travel with it; the receiver field
        // was already built with PADDING_NOT_AVAILABLE.
        activity?.sendBroadcast(Intent(ConstantKeys.EXTRA_BROADCAST_NOTIFICATION_RECORDING_PADDING))
    }

    private fun choosePadding(paddingType: RecordingPadding) {
        // Once the fragment is detached there is no context, and no list is opened.
        val context = context ?: return
        val options = presenter.getPaddingList(paddingType)
        // Labels are each option's second value, and the preselected row comes from
        // getSelectedPaddingPosition, which is 0 when the current padding is not offered; a null
        // seconds value is sent as 0.
        AlertDialog.Builder(context)
                .setSingleChoiceItems(options.map { it.second }.toTypedArray(), presenter.getSelectedPaddingPosition(paddingType)) { dialog, which ->
                    presenter.onPaddingChange(options[which].first ?: 0, paddingType)
                    // The list closes as soon as a row is picked; Cancel closes it without
                    // changing anything.
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.BUTTON_CANCEL, null)
                .show()
    }

    companion object {
        @JvmStatic
        fun newInstance() = RecordingsPaddingFragment()
    }
}
