package com.ralrevex.orionandroid.selfdiagnostic

import android.os.SystemClock
import android.util.Log

/**
 * Self-diagnostics of the player: named scenarios (such as the start of a playback) record their
 * events with the time since the scenario began, and profiles time a block of work on one thread.
 * Both are written to the log.
 */
object ReportingTool {

    private const val TAG = "ReportingTool"

    private val scenarioStarts = HashMap<String, Long>()
    private val profileStarts = ThreadLocal<Long>()

    /**
     * The scenario's clock starts again from now.
     */
    @Synchronized
    fun resetScenario(scenario: String) {
        scenarioStarts[scenario] = SystemClock.elapsedRealtime()
    }

    @Synchronized
    fun addEventToScenario(scenario: String, event: String) {
        val start = scenarioStarts.getOrPut(scenario) { SystemClock.elapsedRealtime() }
        Log.d(TAG, "[$scenario] +${SystemClock.elapsedRealtime() - start} ms: $event")
    }

    fun startProfile() {
        profileStarts.set(SystemClock.elapsedRealtime())
    }

    /**
     * Logs the time since this thread's startProfile; without one nothing is logged.
     */
    fun finishProfile() {
        val start = profileStarts.get() ?: return
        profileStarts.remove()
        val caller = Thread.currentThread().stackTrace.getOrNull(3)
        Log.d(TAG, "${caller?.className}.${caller?.methodName}: ${SystemClock.elapsedRealtime() - start} ms")
    }
}
