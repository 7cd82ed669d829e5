package com.ralrevex.orionandroid.tracking.model.bundle

import com.ralrevex.orionandroid.tracking.model.ITrackingBundle

/**
 * The box an action went to: its tracking id and its type ("EOS", ...).
 */
data class BoxTrackingBundle(
        val boxId: String,
        val boxType: String
) : ITrackingBundle
