/*
 * Defines the two network type strings and a source-only marker annotation.
 */
package com.ralrevex.orionandroid.replaytvservice.data.entity.network

import kotlin.annotation.AnnotationRetention

const val CHANNEL = "channel"
const val PROVIDER = "provider"

@Retention(AnnotationRetention.SOURCE)
annotation class ReplayNetworkType
