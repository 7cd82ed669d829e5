/*
 * Pairs a message code with its DVR notification details as one value.
 */
package com.ralrevex.orionandroid.viewmodel.recording

import com.ralrevex.orionandroid.viewmodel.recording.ldvr.DvrNotificationDetails

data class DvrNotificationDetailsModel(
        val messageCode: Int,
        val notificationDetails: DvrNotificationDetails
)
