/*
 * Forwards analytics events and screen states to the Adobe Mobile SDK, and starts or pauses its
 * lifecycle data collection for an activity. Both track methods pass the name and context map
 * unchanged to Analytics. They do so only when the visitor's customer segment, read from the app
 * data provider, is no higher than the maximum set in HorizonConfig; otherwise the call is dropped
 * silently.
 */
package com.ralrevex.orionandroid.tracking.impl;

import android.app.Activity;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.ralrevex.orionandroid.componentprovider.tracking.IAppDataProvider;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.tracking.ILgiTrackerSender;

import java.util.Map;

public class OmnitureTracker implements ILgiTrackerSender {

    @Override
    public void startCollectLifecycleData(Activity activity) {
        Config.collectLifecycleData(activity);
    }

    @Override
    public void stopCollectLifecycleData() {
        Config.pauseCollectingLifecycleData();
    }

    @Override
    public void track(String event, Map<String, Object> contextData) {
        StringBuilder dataInfo = new StringBuilder();
        if (contextData != null) {
            for (Map.Entry<String, Object> entry : contextData.entrySet()) {
                dataInfo.append("\n").append(entry);
            }
        }

        if (isCustomerSegmentReportable()) {
            Analytics.trackAction(event, contextData);
        }
    }

    @Override
    public void trackState(String state, Map<String, Object> contextData) {
        StringBuilder dataInfo = new StringBuilder();
        if (contextData != null) {
            for (Map.Entry<String, Object> entry : contextData.entrySet()) {
                dataInfo.append("\n").append(entry);
            }
        }

        if (isCustomerSegmentReportable()) {
            Analytics.trackState(state, contextData);
        }
    }

    /**
     * Reads both values on every call, so a change to the segment or the config applies to the
     * next event. For example, segment 3 with a maximum of 2 is not reported, while segment 2 or
     * lower is.
     */
    private static boolean isCustomerSegmentReportable() {
        HorizonConfig horizonConfig = HorizonConfig.getInstance();
        int customerSegment = IAppDataProvider.Impl.get().getVisitorSegment();

        return customerSegment <= horizonConfig.getMaxCustomerSegmentToReport();
    }
}
