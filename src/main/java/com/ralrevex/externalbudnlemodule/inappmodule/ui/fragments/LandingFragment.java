/*
 * Contract for starting and stopping a fragment's animated background.
 */
package com.ralrevex.externalbudnlemodule.inappmodule.ui.fragments;

public interface LandingFragment {

    void startAnimatedBackground();
    void stopAnimatedBackground();
}
