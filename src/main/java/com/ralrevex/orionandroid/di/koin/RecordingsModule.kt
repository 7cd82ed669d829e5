package com.ralrevex.orionandroid.di.koin

import com.ralrevex.orionandroid.componentprovider.recordings.ldvr.ILdvrActionManager
import com.ralrevex.orionandroid.localrecordings.ILdvrCapacityController
import com.ralrevex.orionandroid.localrecordings.LdvrCapacityController
import com.ralrevex.orionandroid.recordings.IRecordingStateCacheManager
import com.ralrevex.orionandroid.recordings.RecordingStateCacheManager
import com.ralrevex.orionandroid.recordings.ldvr.LdvrActionManager
import org.koin.dsl.module

/**
 * Local (box) recording actions and capacity, and the cache of recording states.
 */
val recordingsModule = module {
    single<ILdvrActionManager> { LdvrActionManager() }
    single<ILdvrCapacityController> { LdvrCapacityController() }
    single<IRecordingStateCacheManager> { RecordingStateCacheManager() }
}
