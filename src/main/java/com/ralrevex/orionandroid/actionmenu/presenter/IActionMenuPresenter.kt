/*
 * Declares the entry point for showing an action menu, and a companion factory that builds an
 * ActionMenuPresenter from a context, notification manager and fragment manager.
 */
package com.ralrevex.orionandroid.actionmenu.presenter

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentManager
import com.ralrevex.orionandroid.actionmenu.params.ActionMenuParams
import com.ralrevex.orionandroid.notifications.common.INotificationManager

interface IActionMenuPresenter {
    /**
     * Returns true when the menu was shown and false when the feature switches keep it off.
     */
    fun showActionMenu(actionMenuParams: ActionMenuParams, anchorView: View): Boolean

    companion object Utils {
        /**
         * Each call creates a new presenter with its own view.
         */
        fun get(context: Context, notificationManager: INotificationManager, supportFragmentManager: FragmentManager): IActionMenuPresenter {
            return ActionMenuPresenter(context, notificationManager, supportFragmentManager)
        }
    }
}
