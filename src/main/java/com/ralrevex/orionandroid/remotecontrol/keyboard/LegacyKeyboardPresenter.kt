/*
 * Sends keys to a box at a fixed IP address and tracks each one. Keys matching an Event's ASCII
 * code are sent as that event's action code; others are sent unchanged.
 */
package com.ralrevex.orionandroid.remotecontrol.keyboard

import android.annotation.SuppressLint
import android.util.SparseArray

import com.ralrevex.orionandroid.componentprovider.boxes.hzn.IHznBoxesController
import com.ralrevex.orionandroid.remotecontrol.Event
import com.ralrevex.orionandroid.tracking.ILgiTracker

class LegacyKeyboardPresenter(
        private val ipAddress: String,
        private val deviceType: String,
        remoteButtonAvailable: Boolean
) : KeyboardPresenter(remoteButtonAvailable) {

    /**
     * Maps an ASCII code to its Event and is filled once in init; if two events share an ASCII
     * code, the later enum value wins.
     */
    private val keyToEvent: SparseArray<Event> = SparseArray()

    private val hznBoxesController: IHznBoxesController by lazy(HznBoxesControllerProvider)
    private val lgiTracker: ILgiTracker by lazy(LgiTrackerProvider)

    init {
        // -1 marks events without an ASCII key
        for (event in Event.values()) {
            if (-1 != event.asciiCode) {
                keyToEvent.put(event.asciiCode, event)
            }
        }
    }

    @SuppressLint("WrongConstant")
    override fun sendKey(key: Int) {
        // A key of -1 is dropped without sending or tracking.
        if (-1 != key) {
            val event = keyToEvent[key]
            // Unmapped keys go out as the raw code and are tracked as the one-character string of
            // that code; for example, 97 is tracked as "a".
            if (event == null) {
                hznBoxesController.sendKey(ipAddress, key)
                lgiTracker.trackRemoteControl(Character.toString(key.toChar()), deviceType)
            } else {
                hznBoxesController.sendKey(ipAddress, event.actionCode)
                lgiTracker.trackRemoteControl(event.omnitureCode, deviceType)
            }
        }
    }

    /**
     * Ignores an action code of -1. Otherwise sends the event's action code directly and tracks
     * it with its omniture code.
     */
    @SuppressLint("WrongConstant")
    override fun sendKey(event: Event) {
        if (-1 != event.actionCode) {
            hznBoxesController.sendKey(ipAddress, event.actionCode)
            lgiTracker.trackRemoteControl(event.omnitureCode, deviceType)
        }
    }

    /**
     * Both providers resolve their singletons only when the lazy property is first read.
     */
    private object HznBoxesControllerProvider : () -> IHznBoxesController {
        override fun invoke(): IHznBoxesController {
            return IHznBoxesController.Impl.get()
        }
    }

    private object LgiTrackerProvider : () -> ILgiTracker {
        override fun invoke(): ILgiTracker {
            return ILgiTracker.Impl.get()
        }
    }
}
