/*
 * Carries optional, all-string parameters for a replay TV most-relevant request.
 */
package com.ralrevex.orionandroid.model.replaytv

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ReplayTvMostRelevantRequestParams(val eventId: String? = null, val programId: String? = null, val type: String? = null, val channelId: String? = null, val providerId: String? = null, val dayStart: String? = null, val maxRes: String? = null, val cityId: String? = null, val profileId: String? = null) : Parcelable
