package com.ralrevex.orionandroid.interfaces.titlecard

/**
 * What the id of a title card action names: a listing, or a media group.
 */
enum class ActionParamsItemType {
    LISTING,
    MEDIA_GROUP
}
