/*
 * The root of a parsed messages payload: the JSON key "jcr:content" maps to the nested content
 * holder, which may be null.
 */
package com.ralrevex.orionandroid.xcore.gson.cqmessages

import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

@Parcelize
data class CQMessages(@SerializedName("jcr:content")
                      val jcrContent: MessagesJcrContent?) : Parcelable
