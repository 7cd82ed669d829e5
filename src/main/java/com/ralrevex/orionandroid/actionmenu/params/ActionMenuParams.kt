/*
 * Carries an action menu's type, ids, title and optional poster; the short constructors fill the
 * missing id with an empty string and the listing one sets type to -1.
 */
package com.ralrevex.orionandroid.actionmenu.params

data class ActionMenuParams(
        val type: Int,
        val listingId: String,
        val mediaGroupId: String,
        val title: String,
        val posterUrl: String?
) {

    constructor(type: Int, mediaGroupId: String, title: String, posterUrl: String?) :
            this(type, "", mediaGroupId, title, posterUrl)

    constructor(listingId: String, title: String, posterUrl: String?) :
            this(-1, listingId, "", title, posterUrl)

}
