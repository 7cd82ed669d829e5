/*
 * Bundles an optional Video, channel id, path, paging flag and string options into one mutable
 * Parcelable.
 */
package com.ralrevex.m4w.core.models

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PlayerModel(var videoModel: Video? = null,
                            var channelId: String? = null,
                            var path: String? = null,
                            var isHasPagging: Boolean = false,
                            var options: Map<String, String>? = null) : Parcelable
