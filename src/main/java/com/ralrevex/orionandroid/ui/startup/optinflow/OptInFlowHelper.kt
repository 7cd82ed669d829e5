package com.ralrevex.orionandroid.ui.startup.optinflow

import com.ralrevex.m4w.core.models.OptIn
import com.ralrevex.orionandroid.horizonconfig.util.VersionUtils
import com.ralrevex.orionandroid.model.websession.WebSession

/**
 * Which opt-in screen the start flow shows next: the terms first, when the session asks for them,
 * then the recommendations consent while neither the session nor the stored opt-in holds an answer,
 * then the SKO consent while the session holds no answer (as HorizonConfig.isSkoOptInFlowNeeded reads it).
 */
object OptInFlowHelper {

    const val STATE_NONE = 0
    const val STATE_TERMS = 1
    const val STATE_RECOMMENDATIONS = 2
    const val STATE_SKO = 3

    @JvmStatic
    fun getOptInFlowState(session: WebSession, optIn: OptIn?): Int = when {
        session.isTermsOptInHeaderRequired -> STATE_TERMS
        session.isRecommendationAvailable && session.isRecommendationsStatusNoOptInSet(true)
                && optIn?.recommendationOptIn == null -> STATE_RECOMMENDATIONS
        VersionUtils.isSkoOptedInEnabled() && "noOptInSet" == session.skoOptInStatus -> STATE_SKO
        else -> STATE_NONE
    }
}
