/*
 * Gson-mapped, Parcelable model of an error body for opening a box manifest. The top level holds
 * an optional openStatus carrying a status flag, error text and, for reservation conflicts, the
 * requestor plus the sessions it conflicts with. Every property is nullable, so absent keys leave
 * nulls.
 */
package com.ralrevex.orionandroid.viewmodel.video

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize writes every constructor property into the parcel, so each nested type is Parcelable
 * too.
 */
@Parcelize
data class BoxManifestErrorResponse(
        @SerializedName("openStatus")
        val openStatus: OpenStatus? = null) : Parcelable {

    /**
     * Constants for callers; nothing in these classes reads them.
     */
    companion object {
        const val CLIENT_NOT_AUTHORIZED = "Client not authorized"
        const val RESOURCE_CONFLICT = "Resource conflict"
        const val MAX_CONCURRENT_RECORDING_COUNT = 2
    }

    @Parcelize
    data class OpenStatus(
            @SerializedName("status")
            val status: Boolean? = null,
            @SerializedName("errorInfo")
            val errorInfo: String? = null,
            @SerializedName("resourceReservationConflict")
            val resourceReservationConflict: ResourceReservationConflict? = null) : Parcelable {

        /**
         * conflicts starts as an empty list but a JSON null can still make it null, and its
         * entries are nullable, so callers must check both.
         */
        @Parcelize
        data class ResourceReservationConflict(
                @SerializedName("requestor")
                val requestor: Requestor? = null,
                @SerializedName("conflicts")
                val conflicts: List<Conflict?>? = emptyList()) : Parcelable {

            @Parcelize
            data class Requestor(
                    @SerializedName("refId")
                    val refId: String? = null,
                    @SerializedName("type")
                    val type: String? = null,
                    @SerializedName("locator")
                    val locator: String? = null,
                    @SerializedName("reservationType")
                    val reservationType: String? = null) : Parcelable

            /**
             * Has the same fields as Requestor plus a numeric sessionId.
             */
            @Parcelize
            data class Conflict(
                    @SerializedName("sessionId")
                    val sessionId: Int? = null,
                    @SerializedName("refId")
                    val refId: String? = null,
                    @SerializedName("type")
                    val type: String? = null,
                    @SerializedName("locator")
                    val locator: String? = null,
                    @SerializedName("reservationType")
                    val reservationType: String? = null) : Parcelable
        }

    }
}
