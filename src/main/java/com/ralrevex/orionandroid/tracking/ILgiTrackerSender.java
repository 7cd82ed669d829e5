package com.ralrevex.orionandroid.tracking;

import android.app.Activity;

import java.util.Map;

/**
 * One analytics backend that the trackers hand each built event to.
 */
public interface ILgiTrackerSender {

    void startCollectLifecycleData(Activity activity);

    void stopCollectLifecycleData();

    /**
     * An action event with its properties.
     */
    void track(String event, Map<String, Object> contextData);

    /**
     * A page (state) view with its properties.
     */
    void trackState(String state, Map<String, Object> contextData);
}
