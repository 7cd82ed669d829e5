package com.ralrevex.orionandroid.tracking;

import android.content.Context;

/**
 * The trackers' settings: the application context they report from.
 */
public interface ITrackingConfiguration {

    void setContext(Context context);

    Context getContext();
}
