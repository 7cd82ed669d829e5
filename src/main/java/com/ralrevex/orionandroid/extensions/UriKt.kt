/*
 * Adds a query parameter to a Uri builder only when its value has text.
 */
@file:JvmName("UriKt")

package com.ralrevex.orionandroid.extensions

import android.net.Uri

inline fun Uri.Builder.appendIfNotEmpty(key: String, parameter: String?): Uri.Builder {
    if (parameter != null && parameter.isNotEmpty()) {
        appendQueryParameter(key, parameter)
    }
    // Returns the same builder, so calls can be chained.
    return this
}
