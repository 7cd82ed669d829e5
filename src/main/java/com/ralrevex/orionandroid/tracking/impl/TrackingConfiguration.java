package com.ralrevex.orionandroid.tracking.impl;

import android.content.Context;

import com.ralrevex.orionandroid.tracking.ITrackingConfiguration;

/**
 * Holds the application context that the activities hand to the tracker.
 */
class TrackingConfiguration implements ITrackingConfiguration {

    private Context context;

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }
}
