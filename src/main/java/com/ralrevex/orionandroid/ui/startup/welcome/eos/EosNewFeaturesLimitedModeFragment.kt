/*
 * Features step shown when virtual profiles are limited or unavailable. It fills a vertical list
 * from EosFeaturesProvider through EosWelcomeFeaturesAdapter, then wires the buttons through
 * initButtons. Subclasses change only the layout and the buttons, because onViewCreated calls the
 * overridable initButtons after the list is ready.
 */
package com.ralrevex.orionandroid.ui.startup.welcome.eos

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.extensions.visible
import com.ralrevex.orionandroid.legacy.fragment.OmniturePageFragment
import com.ralrevex.orionandroid.ui.startup.welcome.FeatureItemDecorator

open class EosNewFeaturesLimitedModeFragment : OmniturePageFragment() {

    override fun getViewLayout() = R.layout.fragment_eos_new_features_limited_mode

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val featuresList: RecyclerView = requireView().findViewById(R.id.eosWelcomeScreenFeaturesList)
        featuresList.layoutManager = LinearLayoutManager(featuresList.context, LinearLayoutManager.VERTICAL, false)
        // The spacing is read in pixels from a dimension resource, so FeatureItemDecorator gets a
        // gap scaled for the device.
        val itemSpacingPx = featuresList.resources.getDimensionPixelSize(R.dimen.welcome_list_item_spacing)
        featuresList.addItemDecoration(FeatureItemDecorator(itemSpacingPx))
        val featureList = EosFeaturesProvider().getFeatures(featuresList.context)
        featuresList.adapter = EosWelcomeFeaturesAdapter(featureList)
        initButtons()
    }

    /**
     * Called last from onViewCreated, while requireView is valid. This default shows the progress
     * bar and ends the whole flow with DEFAULT rather than advancing to a third step.
     */
    open fun initButtons() {
        requireView().findViewById<Button>(R.id.nextButton).setOnClickListener {
            val activity = activity
            if (activity is IEOSWelcomeNavigator) {
                requireView().findViewById<ProgressBar>(R.id.progressBar).visible()
                activity.finishFlow(IEOSWelcomeNavigator.FinishOption.DEFAULT)
            }
        }
    }
}
