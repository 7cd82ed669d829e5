/*
 * Holds one online action request for a single box.
 */
package com.ralrevex.orionandroid.model.recordings.ldvr

data class LdvrOnlineActionRequest(val boxId: String, val isGroupedAction: Boolean, val actionDetails: List<LdvrActionDetails>) : LdvrActionRequest() {
    /**
     * Derived from hashCode, so equal requests share an id.
     */
    val id: Int
        get() = hashCode()

}
