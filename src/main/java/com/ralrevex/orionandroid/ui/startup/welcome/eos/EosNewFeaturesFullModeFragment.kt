/*
 * Full-mode variant of the features step: it keeps the parent's list setup but overrides
 * initButtons, so the next button moves on to the profile step instead of ending the flow.
 */
package com.ralrevex.orionandroid.ui.startup.welcome.eos

import android.widget.Button
import com.ralrevex.orionandroid.R

class EosNewFeaturesFullModeFragment : EosNewFeaturesLimitedModeFragment() {
    override fun getViewLayout() = R.layout.fragment_eos_new_features_full_mode

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initButtons() {
        requireView().findViewById<Button>(R.id.nextButton).setOnClickListener {
            val activity = activity
            if (activity is IEOSWelcomeNavigator) {
                activity.goToThirdStage()
            }
        }
    }
}
