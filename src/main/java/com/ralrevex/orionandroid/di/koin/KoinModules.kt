package com.ralrevex.orionandroid.di.koin

import org.koin.core.module.Module

/**
 * Every Koin module of the app, for the application to start Koin with.
 */
val appKoinModules: List<Module> = listOf(appServicesModule, dataModule, recordingsModule, replayTvModule)
