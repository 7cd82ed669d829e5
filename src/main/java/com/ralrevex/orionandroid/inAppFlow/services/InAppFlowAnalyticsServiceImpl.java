/*
 * Forwards the web flow module's analytics events to the app tracker. Generic actions and screens
 * go straight to the tracker's async methods, while landing and login page views first reset and
 * fill the shared TrackingPage from CurrentPage with category and flow fields.
 */
package com.ralrevex.orionandroid.inAppFlow.services;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.externalbudnlemodule.inappmodule.services.InAppFlowAnalyticsService;
import com.ralrevex.orionandroid.tracking.ILgiTracker;
import com.ralrevex.orionandroid.tracking.impl.LgiTrackerManager;
import com.ralrevex.orionandroid.tracking.impl.TrackingPage;
import com.ralrevex.orionandroid.tracking.singleton.CurrentPage;

import java.util.Map;

public class InAppFlowAnalyticsServiceImpl implements InAppFlowAnalyticsService {


    /**
     * Casts ILgiTracker.Impl.get() to LgiTrackerManager, so the tracker in place must be that type
     * or the cast throws; trackScreen relies on the same cast.
     */
    @Override
    public void trackAction(@NonNull String action, @Nullable Map<String, Object> data) {
        ((LgiTrackerManager) ILgiTracker.Impl.get()).trackActionAsync(action, data);
    }

    @Override
    public void trackScreen(@NonNull String screen, @Nullable Map<String, Object> data) {
        ((LgiTrackerManager) ILgiTracker.Impl.get()).trackStateAsync(screen, data);
    }

    @Override
    public void trackLandingPageState() {
        ILgiTracker.Impl.get().trackPageIaf("im/landing page", applyLandingCategories());
    }


    @Override
    public void trackLoginPageState(@Nullable String data) {
        ILgiTracker.Impl.get().trackPageIaf("im/login", applyActionCategories(data));
    }

    private static TrackingPage applyLandingCategories() {
        // The page object is shared, so clear drops fields left by the previous page before the
        // landing categories are set.
        TrackingPage trackingPage = CurrentPage.get();
        trackingPage.clear();
        trackingPage.setCategory1("IM");
        trackingPage.setCategory2("Landing page");
        return trackingPage;
    }

    private static TrackingPage applyActionCategories(String data) {
        TrackingPage page;
        // Each known flow string maps to a flow name with status complete plus the login
        // categories; for example forgot_username gives Recover Username, complete, IM and Login.
        // Null or unknown data gives only the IM and Login categories, with no flow fields.
        if ("registration".equals(data))
            page = createFlowPage("Registration",
                    "complete");
        else if ("forgot_username".equals(data))
            page = createFlowPage("Recover Username",
                    "complete");
        else if ("forgot_password".equals(data))
            page = createFlowPage("Recover Password",
                    "complete");
        else {
            page = CurrentPage.get();
            page.clear();
            page = applyLoginCategories(page);
        }
        return page;
    }

    private static TrackingPage applyLoginCategories(@NonNull TrackingPage trackingPage) {
        trackingPage.setCategory1("IM");
        trackingPage.setCategory2("Login");
        return trackingPage;
    }

    private static TrackingPage createFlowPage(String flowName, String status) {
        TrackingPage trackingPage = CurrentPage.get();
        trackingPage.clear();
        trackingPage.setFlowName(flowName);
        trackingPage.setFlowStatus(status);
        // The login categories are added after the flow fields, on the same cleared page.
        return applyLoginCategories(trackingPage);
    }
}
