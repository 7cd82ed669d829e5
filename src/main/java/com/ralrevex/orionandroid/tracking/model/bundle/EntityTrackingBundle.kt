package com.ralrevex.orionandroid.tracking.model.bundle

import com.ralrevex.orionandroid.tracking.model.EntityType
import com.ralrevex.orionandroid.tracking.model.ITrackingBundle

/**
 * The tracked entity: its type, content id, asset name and show; all but the type may be unknown.
 */
data class EntityTrackingBundle @JvmOverloads constructor(
        val type: EntityType,
        val contentId: String? = null,
        val assetName: String? = null,
        val show: String? = null
) : ITrackingBundle
