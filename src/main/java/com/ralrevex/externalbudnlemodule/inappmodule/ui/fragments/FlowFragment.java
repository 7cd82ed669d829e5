/*
 * Lets a host pass back-button presses to the flow fragment currently shown.
 */
package com.ralrevex.externalbudnlemodule.inappmodule.ui.fragments;

public interface FlowFragment {

    void onBackPressed();

}
