/*
 * Holds one search result's ids, title, type strings and image URLs, and reports whether its item
 * type marks linear content.
 */
package com.ralrevex.orionandroid.model.search

import com.ralrevex.orionandroid.model.model.ContentType

data class SearchItem(val id: String?,
                      val title: String?,
                      val type: String?,
                      val episodeMatchId: String?,
                      val itemType: String?,
                      val logo: String?,
                      val background: String?) {

    /**
     * The value is compared with ==, so a null itemType gives false instead of throwing.
     */
    val isLinear: Boolean
        get() = ContentType.LINEAR.value() == this.itemType
}
