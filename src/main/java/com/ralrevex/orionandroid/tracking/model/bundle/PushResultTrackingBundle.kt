package com.ralrevex.orionandroid.tracking.model.bundle

import com.ralrevex.orionandroid.tracking.model.ITrackingBundle

/**
 * The result of a push to or pull from a box, with the error details when it failed.
 */
data class PushResultTrackingBundle(
        val result: String,
        val errorDetails: String?
) : ITrackingBundle

/**
 * The error details reported for an error code of the messaging library; an empty code gives the
 * bare prefix.
 */
fun String.getFormatterLibraryErrorMessage(): String =
        if (isEmpty()) "Library Error" else "Library Error: $this"
