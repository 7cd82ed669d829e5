package com.ralrevex.orionandroid.ui.startup.onboard

import androidx.recyclerview.widget.RecyclerView
import com.ralrevex.orionandroid.ui.startup.welcome.FeatureAdapter
import com.ralrevex.orionandroid.ui.startup.welcome.model.WelcomeFeatureModel

/**
 * The help page inside the tablet settings: the feature list alone, beside the settings list.
 */
class TabletSettingsOnboardFragment : OnboardFragment() {

    override fun createAdapter(features: List<WelcomeFeatureModel>): RecyclerView.Adapter<RecyclerView.ViewHolder> =
            FeatureAdapter(features)
}
