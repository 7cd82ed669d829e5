/*
 * Pairs a cast device's id with its name as a value type.
 */
package com.ralrevex.orionandroid.chromecastcore.model

data class ChromeCastDevice(val id: String, val name: String)
