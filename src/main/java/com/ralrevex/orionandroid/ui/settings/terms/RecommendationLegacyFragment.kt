package com.ralrevex.orionandroid.ui.settings.terms

import com.ralrevex.horizon.ui.views.SilentSwitchCompat
import com.ralrevex.m4w.core.models.OptIn
import com.ralrevex.m4w.core.utils.OptInUtil
import com.ralrevex.m4w.core.viewmodel.base.IUpdate

/**
 * The consent screen of the older back office, which keeps the recommendations consent in the
 * profile's opt-in: the switch is read from it and a change is written back to it.
 */
class RecommendationLegacyFragment : RecommendationOboFragment() {

    private var profileOptIn: OptIn? = null

    override fun isRecommendationOptedIn(): Boolean = profileOptIn?.recommendationOptIn == true

    override fun initRecommendationSection(root: android.view.View) {
        super.initRecommendationSection(root)
        val switcher: SilentSwitchCompat = root.findViewById(com.ralrevex.orionandroid.R.id.recommendation_switcher)
        OptInUtil.getAsyncOptIn(object : IUpdate<OptIn> {
            override fun onResult(result: OptIn) {
                profileOptIn = result
                switcher.silentlySetChecked(result.recommendationOptIn == true)
            }

            override fun onError(exception: Exception) {}
        })
    }

    override fun sendRecommendationOptIn(switcher: SilentSwitchCompat, checked: Boolean) {
        val activityOptIn = profileOptIn?.let { runCatching { it.activityOptIn }.getOrNull() } ?: true
        OptInUtil.setAsyncOptIn(activityOptIn, checked, object : IUpdate<Boolean> {
            override fun onResult(result: Boolean) {
                profileOptIn?.recommendationOptIn = checked
            }

            override fun onError(exception: Exception) = switcher.silentlySetChecked(!checked)
        })
    }
}
