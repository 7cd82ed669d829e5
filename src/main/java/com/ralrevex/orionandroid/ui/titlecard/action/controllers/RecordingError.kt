/*
 * Pairs a string resource id for an error message with a notification type.
 */
package com.ralrevex.orionandroid.ui.titlecard.action.controllers

import androidx.annotation.StringRes

data class RecordingError(@StringRes
                          val errorMessageId: Int,
                          val notificationType: Int)
