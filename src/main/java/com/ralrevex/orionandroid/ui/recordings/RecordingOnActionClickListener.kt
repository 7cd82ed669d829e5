/*
 * Callback reporting a chosen action plus the keep-recording flag.
 */
package com.ralrevex.orionandroid.ui.recordings

interface RecordingOnActionClickListener<T> {
    fun onActionClick(action: T, isKeepRecording: Boolean)
}
