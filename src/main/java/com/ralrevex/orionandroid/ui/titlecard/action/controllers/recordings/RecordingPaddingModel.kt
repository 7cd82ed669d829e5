/*
 * Holds pre- and post-padding as Ints, both defaulting to zero.
 */
package com.ralrevex.orionandroid.ui.titlecard.action.controllers.recordings

data class RecordingPaddingModel(val prePadding: Int = 0, val postPadding: Int = 0)
