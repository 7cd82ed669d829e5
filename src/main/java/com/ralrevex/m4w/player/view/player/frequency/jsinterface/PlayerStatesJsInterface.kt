/*
 * Maps player state notifications sent from JavaScript in a WebView to PlayerState objects and
 * hands each to the jsEvent callback. There is one method per state, and only the error state
 * carries a message.
 */
package com.ralrevex.m4w.player.view.player.frequency.jsinterface

import android.webkit.JavascriptInterface

/**
 * jsEvent can be reassigned at any time. Calls arrive on the WebView's JavaScript bridge thread,
 * so a receiver that touches views must switch to the main thread itself.
 */
class PlayerStatesJsInterface(
    var jsEvent: (PlayerState) -> Unit
) {
    /**
     * Unit? only widens the callback's Unit result, and JavaScript gets nothing back from these
     * calls.
     */
    @JavascriptInterface
    fun onVideoUnknown(): Unit? = jsEvent(PlayerState.Unknown())

    @JavascriptInterface
    fun onVideoUnstarted(): Unit? = jsEvent(PlayerState.Unstarted())

    @JavascriptInterface
    fun onVideoEnded(): Unit? = jsEvent(PlayerState.Ended())

    @JavascriptInterface
    fun onVideoPlaying(): Unit? = jsEvent(PlayerState.Playing())

    @JavascriptInterface
    fun onVideoPaused(): Unit? = jsEvent(PlayerState.Paused())

    @JavascriptInterface
    fun onVideoBuffering(): Unit? = jsEvent(PlayerState.Buffering())

    @JavascriptInterface
    fun onVideoLocked(): Unit? = jsEvent(PlayerState.Locked())

    @JavascriptInterface
    fun onVideoSeeking(): Unit? = jsEvent(PlayerState.Seeking())

    @JavascriptInterface
    fun onVideoError(error: String): Unit? = jsEvent(PlayerState.Error(error))

    /**
     * The subclasses are plain classes, not data classes, so two Playing instances are never
     * equal. Receivers should tell states apart with is checks rather than equality.
     */
    sealed class PlayerState {
        class Unknown : PlayerState()
        class Unstarted : PlayerState()
        class Ended : PlayerState()
        class Playing : PlayerState()
        class Paused : PlayerState()
        class Buffering : PlayerState()
        class Locked : PlayerState()
        class Seeking : PlayerState()
        class Error(val error: String) : PlayerState()
    }
}
