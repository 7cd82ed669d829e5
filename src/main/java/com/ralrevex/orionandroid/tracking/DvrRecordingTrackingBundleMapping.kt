@file:JvmMultifileClass
@file:JvmName("TrackingBundleMappingExtensionsKt")

package com.ralrevex.orionandroid.tracking

import com.ralrevex.orionandroid.tracking.model.EntityType
import com.ralrevex.orionandroid.tracking.model.bundle.EntityTrackingBundle
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.IDvrRecordingItem

/**
 * A network recording as the tracked entity: its id and title. Kept apart from the player's
 * mappings of the same facade, which don't need the recording model.
 */
fun IDvrRecordingItem.toTrackingBundle(): EntityTrackingBundle =
        EntityTrackingBundle(EntityType.NDVR, id?.toString(), title)
