/*
 * Callback pair marking the start and the end of a request.
 */
package com.ralrevex.orionandroid.ui.settings.parent.control;

public interface RequestListener {

    void onRequestStart();

    void onRequestEnd();
}
