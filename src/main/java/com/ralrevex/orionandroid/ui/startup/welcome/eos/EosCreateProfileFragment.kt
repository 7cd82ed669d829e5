/*
 * Final welcome step. The next button asks the host to end the flow with SETUP_PROFILES, and the
 * do-later button asks it to end with DEFAULT. Both buttons show the progress bar first. A click
 * does nothing unless the hosting activity implements IEOSWelcomeNavigator, as EosWelcomeActivity
 * does.
 */
package com.ralrevex.orionandroid.ui.startup.welcome.eos

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.extensions.visible
import com.ralrevex.orionandroid.legacy.fragment.OmniturePageFragment

class EosCreateProfileFragment : OmniturePageFragment() {

    override fun getViewLayout() = R.layout.fragment_eos_create_profile

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The activity is read once into a local so the smart cast to IEOSWelcomeNavigator holds
        // inside the if.
        requireView().findViewById<Button>(R.id.nextButton).setOnClickListener {
            val activity = activity
            if (activity is IEOSWelcomeNavigator) {
                requireView().findViewById<ProgressBar>(R.id.progressBar).visible()
                activity.finishFlow(IEOSWelcomeNavigator.FinishOption.SETUP_PROFILES)
            }
        }

        requireView().findViewById<Button>(R.id.doLaterButton).setOnClickListener {
            val activity = activity
            if (activity is IEOSWelcomeNavigator) {
                requireView().findViewById<ProgressBar>(R.id.progressBar).visible()
                activity.finishFlow(IEOSWelcomeNavigator.FinishOption.DEFAULT)
            }
        }
    }
}
