/*
 * Adapts OfflineStatusIconController for the title card. After the base pre-draw work it asks the
 * coachmark manager for the offline-viewing coachmark with a top tooltip. It shows downloading as
 * an animated indeterminate drawable.
 */
package com.ralrevex.orionandroid.offline

import android.view.View

import androidx.fragment.app.FragmentActivity
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

import com.ralrevex.horizon.ui.base.tooltip.Tooltip
import com.ralrevex.horizon.ui.coachmark.CoachmarkType
import com.ralrevex.horizon.ui.coachmark.ICoachmarkManager
import com.ralrevex.horizon.ui.coachmark.PresentationOptions
import com.ralrevex.horizon.ui.titlecard.action.IActionButton
import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel

class TitleCardOfflineStatusIconController(pActivity: FragmentActivity, pModel: ITitleCardDetailsModel) : OfflineStatusIconController(pActivity, pModel) {
    override fun onPreDraw(pView: View) {
        // super runs first, so the base controller handles pre-draw before the coachmark is
        // requested for the same view.
        super.onPreDraw(pView)
        ICoachmarkManager.Impl.get().show(pView, CoachmarkType.OFFLINE_VIEWWING, "titlecard", PresentationOptions(Tooltip.Gravity.TOP))
    }

    override fun setDownloadingStateIcon(pDownloadButton: IActionButton) {
        // create can return null, and then the button gets no custom progress. The animation
        // starts before it is handed to the button.
        AnimatedVectorDrawableCompat.create(activity, R.drawable.ic_avd_indeterminate_downloading_progress)?.let {
            it.start()
            pDownloadButton.showCustomProgress(it)
        }
    }
}
