/*
 * Parcelable holder for an optional channel id and video id, both null by default.
 */
package com.ralrevex.m4w.ui.deeplink

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class DeepLinkModel(var channelId: String? = null, var videoId: String? = null) : Parcelable
