package com.ralrevex.orionandroid.tracking;

/**
 * What the trackers report about the app and the visitor with each event.
 */
public interface IHorizonDataProxy {

    /**
     * The mode the app runs in, reported as app.mode.
     */
    String getAppMode();

    /**
     * The visitor's country code, reported as visitor.country.
     */
    String getVisitorCountry();
}
