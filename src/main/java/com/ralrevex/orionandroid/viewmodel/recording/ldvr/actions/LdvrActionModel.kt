/*
 * Carries listing and box ids, an action type code and padding amounts.
 */
package com.ralrevex.orionandroid.viewmodel.recording.ldvr.actions

data class LdvrActionModel(
        val listingId: String,
        val boxId: String,
        val type: Int,
        val prePadding: Int,
        val postPadding: Int
)
