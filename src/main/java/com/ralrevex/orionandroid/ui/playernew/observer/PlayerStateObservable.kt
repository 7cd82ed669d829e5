/*
 * Holds two nullable player flags, playback allowed and progress shown, and pushes them to
 * PlayerStateObserver instances through java.util.Observable. Each setter marks the object
 * changed, and the next notifyObservers call passes the whole observable as the argument.
 */
package com.ralrevex.orionandroid.ui.playernew.observer

import java.util.Observable
import java.util.Observer

class PlayerStateObservable : Observable() {

    var isPlaybackCanStart: Boolean? = null
        private set
    var isShowProgress: Boolean? = null
        private set

    private fun setPlaybackCanStart(`val`: Boolean?) {
        // Marking the object changed is what lets the next notifyObservers reach observers;
        // Observable clears the mark once it has delivered.
        setChanged()
        isPlaybackCanStart = `val`
    }

    private fun setShowProgress(`val`: Boolean?) {
        setChanged()
        isShowProgress = `val`
    }

    @Synchronized
    override fun addObserver(o: Observer) {
        super.addObserver(o)
        if (o is PlayerStateObserver) {
            // This goes to every registered observer, and only while a change is still pending, as
            // after allowPlayback; otherwise the new observer hears nothing until the next change.
            notifyObservers(this)
        } else {
            throw IllegalArgumentException(
                    "You must use only ${PlayerStateObservable::class.java.simpleName}.class as observer")
        }
    }

    fun allowPlayback() {
        // Unlike startPlayback, this sends no notification; the change waits for the next
        // notifyObservers, such as the one in addObserver.
        setPlaybackCanStart(true)
    }

    fun hideProgress() {
        setShowProgress(false)
        notifyObservers(this)
    }

    fun showProgress() {
        setShowProgress(true)
        notifyObservers(this)
    }

    fun startPlayback() {
        setPlaybackCanStart(true)
        notifyObservers(this)
    }

    fun stopPlayback() {
        setPlaybackCanStart(false)
        notifyObservers(this)
    }
}
