/*
 * Declares a marker annotation kept only in source, plus two top-level string constants for type
 * values.
 */
package com.ralrevex.orionandroid.replaytvservice.data.entity.program

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class ReplayProgramType

const val ASSET = "asset"
const val SHOW = "show"
