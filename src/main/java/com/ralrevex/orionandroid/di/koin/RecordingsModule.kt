/*
 * Registers the recording helpers with Koin. Each is a lazily built singleton with a no-argument
 * constructor, so none pulls in other bindings or the Android context.
 */
package com.ralrevex.orionandroid.di.koin

import com.ralrevex.orionandroid.componentprovider.recordings.ldvr.ILdvrActionManager
import com.ralrevex.orionandroid.localrecordings.ILdvrCapacityController
import com.ralrevex.orionandroid.localrecordings.LdvrCapacityController
import com.ralrevex.orionandroid.recordings.IRecordingStateCacheManager
import com.ralrevex.orionandroid.recordings.RecordingStateCacheManager
import com.ralrevex.orionandroid.recordings.ldvr.LdvrActionManager
import org.koin.dsl.module
import com.ralrevex.orionandroid.viewmodel.recording.IRecordingEditor
import com.ralrevex.orionandroid.viewmodel.recording.RecordingEditor

/**
 * Local (box) recording actions and capacity, and the cache of recording states.
 */
val recordingsModule = module {
    single<ILdvrActionManager> { LdvrActionManager() }
    single<ILdvrCapacityController> { LdvrCapacityController() }
    // Because this is a single, every lookup shares one cache manager instance and its state.
    single<IRecordingStateCacheManager> { RecordingStateCacheManager() }
    single<IRecordingEditor> { RecordingEditor() }
}
