/*
 * Groups the push result, entity and box tracking bundles into one ITrackingBundle value.
 */
package com.ralrevex.orionandroid.tracking.model.bundle

import com.ralrevex.orionandroid.tracking.model.ITrackingBundle

data class PushTrackingBundle(
        val pushResultTrackingBundle: PushResultTrackingBundle,
        val entityTrackingBundle: EntityTrackingBundle,
        val boxTrackingBundle: BoxTrackingBundle
): ITrackingBundle
