/*
 * Two sort orders, each with a fixed string in value.
 */
package com.ralrevex.orionandroid.replaytvservice.domain.model.sort

enum class SortType(val value: String) {
    POPULARITY("popularity"),
    A_Z("az")
}
