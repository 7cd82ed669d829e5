/*
 * Callbacks for session subscribers that receive status updates, or a CastDomainError when a
 * session operation fails.
 */
package com.ralrevex.orionandroid.chromecastcore

import com.ralrevex.orionandroid.chromecastcore.model.ChromeCastSessionStatus
import com.ralrevex.orionandroid.chromecastcore.model.error.CastError

interface IChromecastSessionListener {
    fun onSessionStatusUpdated(status: ChromeCastSessionStatus)

    fun onSessionStatusFailed(error: CastError.CastDomainError)
}
