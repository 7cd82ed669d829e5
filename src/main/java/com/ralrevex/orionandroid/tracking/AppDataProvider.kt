package com.ralrevex.orionandroid.tracking

import by.istin.android.xcore.preference.PreferenceHelper
import com.ralrevex.orionandroid.componentprovider.tracking.IAppDataProvider
import kotlin.random.Random

/**
 * The visitor's segment for the analytics' sampling: drawn once, 1 to 100, and kept in the
 * preferences, so a share of installs (those up to the CQ5 maximum) is reported.
 */
class AppDataProvider : IAppDataProvider {

    override val appServiceKey: String = IAppDataProvider.APP_SERVICE_KEY

    override fun getVisitorSegment(): Int {
        var segment = PreferenceHelper.getInt(VISITOR_SEGMENT, 0)
        if (segment == 0) {
            segment = Random.nextInt(1, 101)
            PreferenceHelper.set(VISITOR_SEGMENT, segment)
        }
        return segment
    }

    private companion object {
        const val VISITOR_SEGMENT = "visitorSegment"
    }
}
