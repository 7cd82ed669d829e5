package com.ralrevex.orionandroid.ui.startup.welcome.eos

import android.content.Context
import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.ui.startup.welcome.model.EosWelcomeFeatureModel

/**
 * The new features that the welcome flow lists: profiles and recommendations from the TV box.
 */
class EosFeaturesProvider {

    fun getFeatures(context: Context): List<EosWelcomeFeatureModel> = listOf(
            EosWelcomeFeatureModel(R.drawable.ic_feature, context.getString(R.string.VP_CREATE_PROFILE),
                    context.getString(R.string.VP_PROFILE_WELCOME_MESSAGE)),
            EosWelcomeFeatureModel(R.drawable.ic_feature, context.getString(R.string.OPT_IN_SETTINGS_MY_CONSENTS_TITLE),
                    context.getString(R.string.OPT_IN_SETTINGS_RECOMMENDATIONS_BODY_EOS)))
}
