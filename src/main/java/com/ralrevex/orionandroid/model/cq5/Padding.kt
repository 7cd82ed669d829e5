/*
 * Holds padding values read from two JSON integer lists.
 */
package com.ralrevex.orionandroid.model.cq5

import com.google.gson.annotations.SerializedName

data class Padding(
        @SerializedName("global")
        val global: List<Int>? = null,
        @SerializedName("additional")
        val additional: List<Int>? = null
) {

    /**
     * Merges both lists without duplicates, global order first; [0,5] and [5,10] give [0,5,10],
     * and null counts as empty.
     */
    fun getJoinedList(): List<Int> {
        return (global ?: emptyList()).union(additional ?: emptyList()).toList()
    }
}
