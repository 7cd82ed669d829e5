/*
 * Turns calls from JavaScript running in a WebView into Kotlin Event objects and passes each one
 * to the jsEvent callback. Each exposed method builds a fresh Event subtype from its arguments and
 * returns whatever the callback returns.
 */
package com.ralrevex.m4w.player.view.player.frequency.jsinterface

import android.webkit.JavascriptInterface

/**
 * jsEvent is a var, so the receiver can be swapped after registration. The annotated methods are
 * invoked on the WebView's JavaScript bridge thread, not the main thread.
 */
class EventsJsInterface(
    var jsEvent: (Event) -> Unit
) {
    @JavascriptInterface
    fun onReady() = jsEvent(Event.Ready())

    @JavascriptInterface
    fun onProgress(currentTime: Float, duration: Float) =
        jsEvent(Event.Progress(currentTime = currentTime, duration = duration))

    @JavascriptInterface
    fun onError(error: String) = jsEvent(Event.Error(error))

    @JavascriptInterface
    fun onAdStarted(duration: Int) = jsEvent(Event.AdStarted(duration))

    @JavascriptInterface
    fun onAdProgress(currentProgress: Int) = jsEvent(Event.AdProgress(currentProgress))

    @JavascriptInterface
    fun onAdEnded() = jsEvent(Event.AdEnded())

    /**
     * Ready and AdEnded carry no data.
     */
    sealed class Event {
        class Progress(val currentTime: Float, val duration: Float) : Event()
        class Error(val error: String) : Event()
        class Ready : Event()
        class AdStarted(val duration: Int) : Event()
        class AdProgress(val currentProgress: Int) : Event()
        class AdEnded : Event()
    }
}
