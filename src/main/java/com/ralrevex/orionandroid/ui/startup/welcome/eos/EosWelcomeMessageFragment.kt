/*
 * First welcome step: its next button asks the hosting IEOSWelcomeNavigator to go to the second
 * step, which chooses between the full and limited features screens. Without such a host the click
 * does nothing.
 */
package com.ralrevex.orionandroid.ui.startup.welcome.eos

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.legacy.fragment.OmniturePageFragment

class EosWelcomeMessageFragment : OmniturePageFragment() {
    override fun getViewLayout() = R.layout.fragment_eos_welcome

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.nextButton).setOnClickListener {
            val activity = activity
            if (activity is IEOSWelcomeNavigator) {
                activity.goToSecondStage()
            }
        }
    }

}
