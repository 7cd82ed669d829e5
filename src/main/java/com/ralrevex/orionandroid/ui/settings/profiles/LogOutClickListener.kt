/*
 * Runs the confirmed log out. It shows the fragment's progress view and asks LoginHelper to log
 * the user out. On the success callback it hides the progress view and, when the activity is a
 * BaseMenuActivity, clears its back stack, processes the log out and refreshes the menu and
 * navigation drawer.
 */
package com.ralrevex.orionandroid.ui.settings.profiles

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.ralrevex.orionandroid.auth.LoginHelper
import com.ralrevex.orionandroid.extensions.common.ISuccess
import com.ralrevex.orionandroid.ui.activity.common.BaseMenuActivity

internal class LogOutClickListener(private val fragment: AccountAndProfilesFragment, private val activity: FragmentActivity): View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.showProgressView()
        LoginHelper(fragment.activity, fragment.fragmentManager).logOutUser(activity, true, null, object : ISuccess<Boolean?> {
                override fun success(success: Boolean?) {
                    fragment.hideProgressView()
                    (activity as? BaseMenuActivity)?.let {
                        it.clearFragmentBackStack()
                        it.processLogOut()
                        it.menuFragment?.updateMenuItems()
                        it.menuFragment?.resetNavigationDrawer()
                    }
                }
            })
    }

}
