/*
 * The middle level of the messages payload: the "eosMigration" key maps to the migration time
 * window, which may be null.
 */
package com.ralrevex.orionandroid.xcore.gson.cqmessages

import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

@Parcelize
data class MessagesJcrContent(@SerializedName("eosMigration")
                              val eosMigrationMessage: EosMigrationMessageEntity?) : Parcelable
