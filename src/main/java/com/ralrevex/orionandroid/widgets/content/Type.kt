package com.ralrevex.orionandroid.widgets.content

/**
 * What a widget item opens; its name is stored in the widget's preferences.
 */
enum class Type {
    UNKNOWN,
    MEDIA_ITEM,
    LISTING,
    RECORDING
}
