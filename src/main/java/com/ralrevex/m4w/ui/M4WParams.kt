/*
 * Carries launch values: layout JSON, session name, token, extra arguments and an optional deep
 * link.
 */
package com.ralrevex.m4w.ui

import android.os.Bundle

import com.ralrevex.m4w.ui.deeplink.DeepLinkModel

data class M4WParams(val layoutJson: String?,
                     val sessionUseName: String,
                     val secretToken: String,
                     val additionalArguments: Bundle?,
                     val deepLinkModel: DeepLinkModel? = null)
