/*
 * A dialog where the user picks pre- and post-recording paddings from two dropdowns and hands the
 * picks to resultListener as a RecordingPaddingModel. The option lists come from the CQ5 padding
 * config. Once the customer's personalization arrives asynchronously, the initial selections are
 * set from it. When the resume flag in the arguments is set, the pre-padding dropdown is hidden
 * and pre-padding stays 0. Callers should set resultListener before the record button is pressed,
 * or the choice is not delivered.
 */
package com.ralrevex.orionandroid.ui.recordings

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.core.util.Pair
import com.ralrevex.horizon.ui.views.DropdownView
import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.basedialogfragment.BaseDialogFragment
import com.ralrevex.orionandroid.componentprovider.resourceprovider.IResourceDependencies
import com.ralrevex.orionandroid.executors.IAliveUpdate
import com.ralrevex.orionandroid.extensions.gone
import com.ralrevex.orionandroid.extensions.isContextAlive
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.model.cq5.CQ5
import com.ralrevex.orionandroid.model.cq5.Padding
import com.ralrevex.orionandroid.ui.settings.recordings.PaddingTimeFormatter
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.recordings.RecordingPaddingModel
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory
import com.ralrevex.orionandroid.viewmodel.settingsrecording.PersonalizationCustomer
import org.koin.android.ext.android.inject

class RecordingPaddingChooserDialog : BaseDialogFragment() {
    /**
     * Both controllers are assigned in onCreateDialog, and recordClickHandler and the
     * personalization callback read them, so they must not be touched before the dialog is
     * created.
     */
    private lateinit var prePaddingController: DropdownViewController<Int>
    private lateinit var postPaddingController: DropdownViewController<Int>
    private val dependencies: IResourceDependencies by inject()

    var resultListener: ((model: RecordingPaddingModel) -> Unit)? = null
    private var resumeAction: Boolean = false
    private val cq5: CQ5 = HorizonConfig.getInstance().cq5

    override fun getLayoutId(): Int = R.layout.dialog_recording_edit_paddings_modal

    override fun getStyleId(): Int = R.style.RecordingInteractiveModal

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // If there are no arguments or the key is absent, this falls back to false, so the dialog
        // behaves as a normal, non-resume recording.
        resumeAction = arguments?.getBoolean("EXTRA_IS_RESUME_ACTION") ?: false

        // Large screens get a fixed pixel size from dimension resources, and other screens fill
        // the window in both directions.
        val (dialogWidth, dialogHeight) = HorizonConfig.getInstance().run {
            if (isLarge()) {
                resources.getDimensionPixelSize(R.dimen.DIALOG_CONTENT_FRAGMENT_WIDTH) to
                        resources.getDimensionPixelSize(R.dimen.DIALOG_PROFILE_CREATE_HEIGHT)
            } else {
                ViewGroup.LayoutParams.MATCH_PARENT to ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
        mDialogWindow.setLayout(dialogWidth, dialogHeight)

        val prePaddingDropdownView = mDecorationView.findDropdownView(R.id.prepaddingDropdownView)
        val postPaddingDropdownView = mDecorationView.findDropdownView(R.id.postPaddingDropdownView)
        // Both dropdowns start on 0, which buildPaddingOptions always appends, so that value is a
        // valid option even when the config has no paddings.
        prePaddingController = DropdownViewController(0, prePaddingDropdownView, cq5.recordingPrePadding.buildPaddingOptions())
        postPaddingController = DropdownViewController(0, postPaddingDropdownView, cq5.recordingPostPadding.buildPaddingOptions())

        // In resume mode only post-padding can be chosen, and the hidden pre-padding controller
        // keeps 0.
        if (resumeAction) {
            prePaddingDropdownView.gone()
        }

        mDecorationView.findViewById<View>(R.id.recordActioButton).setOnClickListener(recordClickHandler)
        mDecorationView.findViewById<View>(R.id.close_button).setOnClickListener { dismiss() }

        // Until this result arrives, both dropdowns show 0, and the result then overwrites
        // whatever is selected.
        IViewModelFactory.Impl.get()
                .personalizationCustomer
                .enqueueAutoUnsubscribe(object : IAliveUpdate<PersonalizationCustomer> {
                    override fun isAlive(): Boolean = context.isContextAlive()

                    override fun onError(errorException: Throwable?) {
                        javaClass.simpleName
                    }

                    override fun onResult(result: PersonalizationCustomer?) {
                        // A null result gives 0 for both. In resume mode pre-padding is forced to
                        // 0 even if the profile stores, for example, 5.
                        prePaddingController.selected = if (!resumeAction) result?.dvrPrePadding ?: 0 else 0
                        postPaddingController.selected = result?.dvrPostPadding ?: 0
                    }
                })
        return dialog
    }

    /**
     * The selections are read when the button is clicked, so the model reflects the user's latest
     * picks. With no listener the dialog still dismisses, and the choice is lost.
     */
    private val recordClickHandler = onClick@{ _: View ->
        val model = RecordingPaddingModel(prePaddingController.selected, postPaddingController.selected)
        resultListener?.invoke(model)
        dismiss()
    }

    private fun View.findDropdownView(@IdRes id: Int): DropdownView<Int> = findViewById(id)

    // Non-zero paddings in ascending order, followed by a zero option that is always present.
    private fun Padding?.buildPaddingOptions(): List<Pair<Int, String>> = (this
            ?.getJoinedList()
            ?.asSequence() ?: emptySequence())
            .filter { it != 0 }
            .sorted()
            .plus(0)
            .map { Pair(it, PaddingTimeFormatter(dependencies).format(it)) }
            .toList()

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(args: Bundle?): RecordingPaddingChooserDialog {
            val fragment = RecordingPaddingChooserDialog()
            // A null args value becomes an empty Bundle, so the resume flag reads as false.
            fragment.arguments = args ?: Bundle()
            return fragment
        }
    }
}
