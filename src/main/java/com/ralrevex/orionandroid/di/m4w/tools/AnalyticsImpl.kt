/*
 * Forwards analytics actions and states to LgiTrackerManager after enriching each parameter map
 * with visitor details from HorizonConfig. A null map makes the call return without tracking
 * anything.
 */
package com.ralrevex.orionandroid.di.m4w.tools

import com.ralrevex.m4w.coredi.utils.IAnalytics
import com.ralrevex.orionandroid.extensions.util.StringUtil
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.tracking.ILgiTracker
import com.ralrevex.orionandroid.tracking.impl.LgiTrackerManager

class AnalyticsImpl(val horizonConfig: HorizonConfig) : IAnalytics {

    override fun trackAction(pAction: String, pMap: MutableMap<String, Any?>?) {
        pMap?.let {
            (ILgiTracker.Impl.get() as LgiTrackerManager).trackActionAsync(pAction, addVisitorParams(it))
        }
    }

    override fun trackState(pState: String, pMap: MutableMap<String, Any?>?) {
        pMap?.let {
            (ILgiTracker.Impl.get() as LgiTrackerManager).trackStateAsync(pState, addVisitorParams(it))
        }
    }

    override fun getSectionIdentifier(): String {
        // Falls back to an empty string when the omniture section or its identifier is null.
        return horizonConfig.cq5.m4w.omniture?.sectionIdentifier ?: ""
    }

    @Suppress("MapGetWithNotNullAssertionOperator")
    private fun addVisitorParams(paramMap: MutableMap<String, Any?>): MutableMap<String, Any?> {
        val userLocaleId = horizonConfig.getOESPLanguage()
        val trackingId = horizonConfig.session.trackingId
        val countryCode = horizonConfig.countryCode
        paramMap["visitor.loginstatus"] = "Logged In"
        if (!StringUtil.isEmpty(userLocaleId))
            paramMap["page.language"] = userLocaleId
        if (!StringUtil.isEmpty(trackingId))
            paramMap["visitor.idhash"] = trackingId
        if (!StringUtil.isEmpty(countryCode))
            paramMap["visitor.country"] = countryCode
        // The NDH flag is read from the global instance, not from the injected horizonConfig.
        if (HorizonConfig.getInstance().isNDHUser) {
            paramMap["visitor.type"] = "ndh"
        } else {
            paramMap["visitor.type"] = "normal"
        }
        return paramMap
    }

}
