package com.ralrevex.orionandroid.tracking.singleton;

import com.ralrevex.orionandroid.tracking.impl.TrackingPage;

/**
 * The page the user is on, as the trackers report it; the screens update it as they open.
 */
public final class CurrentPage {

    private static final TrackingPage PAGE = new TrackingPage();

    private CurrentPage() {
    }

    public static TrackingPage get() {
        return PAGE;
    }
}
