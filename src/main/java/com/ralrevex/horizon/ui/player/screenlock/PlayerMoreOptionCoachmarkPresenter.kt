/*
 * Decides whether to show player coachmarks, and where, through the shared coachmark manager under
 * the "player" screen key. showCoachmark picks the tooltip gravity from device size and
 * orientation. It shows the screen-lock action coachmark only when the screenlock feature is
 * enabled, and the Instagram sharing coachmark always. showScreenlockPlayerCoachmark shows a
 * centered screen-lock player coachmark only while that feature is disabled.
 */
package com.ralrevex.horizon.ui.player.screenlock

import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.view.View
import com.ralrevex.horizon.ui.base.tooltip.Tooltip
import com.ralrevex.horizon.ui.coachmark.CoachmarkType
import com.ralrevex.horizon.ui.coachmark.ICoachmarkManager
import com.ralrevex.horizon.ui.coachmark.PresentationOptions
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.horizonconfig.util.SettingsUtil

class PlayerMoreOptionCoachmarkPresenter {

    fun showCoachmark(view: View, viewOrientation: Int, coachmarkType: CoachmarkType) {
        // Large devices always get TOP whatever the orientation; otherwise landscape gets LEFT and
        // any other orientation gets BOTTOM.
        var gravity = if (HorizonConfig.getInstance().isLarge) {
            Tooltip.Gravity.TOP
        } else if (viewOrientation == ORIENTATION_LANDSCAPE) {
            Tooltip.Gravity.LEFT
        } else {
            Tooltip.Gravity.BOTTOM
        }
        val presentationOptions = PresentationOptions(gravity)
        presentationOptions.orientation = viewOrientation
        // && binds tighter than ||, so the Instagram sharing coachmark does not depend on the
        // screenlock setting; every other coachmark type is never shown here.
        val toShow = SettingsUtil.isScreenlockFeatureEnabled() && coachmarkType == CoachmarkType.SCREEN_LOCK_ACTION ||
                coachmarkType == CoachmarkType.INSTAGRAM_SHARING_PLAYER
        if (toShow) {
            ICoachmarkManager.Impl.get().show(view, coachmarkType, "player", presentationOptions)
        }
    }

    fun showScreenlockPlayerCoachmark(view: View){
        if (!SettingsUtil.isScreenlockFeatureEnabled()) {
            ICoachmarkManager.Impl.get().show(view,CoachmarkType.SCREEN_LOCK_PLAYER,"player",PresentationOptions(Tooltip.Gravity.CENTER))
        }
    }

    companion object {
        /**
         * Each call builds a new instance; the presenter holds no state to share.
         */
        @JvmStatic
        fun get(): PlayerMoreOptionCoachmarkPresenter {
            return PlayerMoreOptionCoachmarkPresenter()
        }
    }
}
