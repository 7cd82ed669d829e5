/*
 * Hosts the three welcome steps in R.id.container and implements IEOSWelcomeNavigator, so each
 * fragment drives the flow by calling back into it. onCreate shows the first step. The second step
 * picks the full or limited features fragment from HorizonConfig. finishFlow returns the chosen
 * FinishOption to the caller as the SELECTED_FLOW extra with RESULT_OK, then closes the activity.
 */
package com.ralrevex.orionandroid.ui.startup.welcome.eos

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.extensions.replaceFragment
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.startapp.sdk.adsbase.StartAppAd

class EosWelcomeActivity : AppCompatActivity(), IEOSWelcomeNavigator {

    private val horizonConfig = HorizonConfig.getInstance()

    override fun onPause() {
        super.onPause()
        // Requests a StartAppAd display on every pause, including the pause caused by finish.
        StartAppAd.showAd(this);
    }

    override fun finishFlow(finishOption: IEOSWelcomeNavigator.FinishOption) {
        val intent = Intent()
        intent.putExtra("SELECTED_FLOW", finishOption)
        setResult(android.app.Activity.RESULT_OK, intent)
        finish()
    }

    override fun goToFirstStage() {
        supportFragmentManager.replaceFragment(R.id.container, EosWelcomeMessageFragment())
    }

    override fun goToSecondStage() {
        // Full mode is used only when virtual profiles are available and limited mode is off; for
        // example, available but limited gives the limited fragment.
        if (horizonConfig.isVirtualProfilesAvailable && !horizonConfig.isVPLimitedMode) {
            supportFragmentManager.replaceFragment(R.id.container, EosNewFeaturesFullModeFragment())
        } else {
            supportFragmentManager.replaceFragment(R.id.container, EosNewFeaturesLimitedModeFragment())
        }
    }

    override fun goToThirdStage() {
        supportFragmentManager.replaceFragment(R.id.container, EosCreateProfileFragment())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_eos_welcome)
        horizonConfig.setupOrientation(this)
        goToFirstStage()
    }
}
