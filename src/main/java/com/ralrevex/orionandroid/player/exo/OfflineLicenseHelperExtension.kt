/*
 * Treats a license as valid only when its key id is present and has more than zero seconds left.
 */
package com.ralrevex.orionandroid.player.exo

import com.google.android.exoplayer2.drm.ExoMediaCrypto
import com.google.android.exoplayer2.drm.OfflineLicenseHelper

fun OfflineLicenseHelper.isLicenseValid(id: ByteArray?): Boolean {
    if (id == null) {
        return false
    }
    return try {
        // A null duration or any exception from the helper counts as invalid instead of
        // propagating.
        getLicenseDurationRemainingSec(id).first!! > 0
    } catch (e: Exception) {
        false
    }
}
