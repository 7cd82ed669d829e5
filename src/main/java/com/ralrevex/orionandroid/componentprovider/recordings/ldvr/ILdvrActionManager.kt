package com.ralrevex.orionandroid.componentprovider.recordings.ldvr

import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrActionError
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrActionRequest
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrActionResult
import org.koin.java.KoinJavaComponent

/**
 * Performs the local (box) recording actions and tells its listeners how each ends; the app's
 * Koin module holds the one instance.
 */
interface ILdvrActionManager {

    fun addListener(listener: ILdvrActionStateListener)

    fun removeListener(listener: ILdvrActionStateListener)

    /** Whether an action on the event is sent and not answered yet. */
    fun isPendingState(eventId: String?): Boolean

    fun performRecordingAction(actionRequest: LdvrActionRequest)

    interface ILdvrActionStateListener {

        fun onPendingStateChanged(actionRequestId: String, isPending: Boolean)

        fun onSuccess(actionResult: LdvrActionResult)

        fun onError(error: LdvrActionError)
    }

    companion object Impl {
        @JvmStatic
        fun get(): ILdvrActionManager = KoinJavaComponent.get(ILdvrActionManager::class.java)
    }
}
