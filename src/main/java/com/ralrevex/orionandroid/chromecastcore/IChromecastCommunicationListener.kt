/*
 * Callback for ChromeCastMessage instances delivered to subscribers added through
 * IChromeCastController.addCommunicationSubscriber.
 */
package com.ralrevex.orionandroid.chromecastcore

import com.ralrevex.orionandroid.chromecastcore.model.ChromeCastMessage

interface IChromecastCommunicationListener {
    fun onCommunicationMessageReceived(castMessage: ChromeCastMessage)
}
