/*
 * Reads preferences with fixed defaults, so a missing key yields false, zero or an empty string
 * without a default at each call.
 */
@file:JvmName("SharedPreferencesKt")

package com.ralrevex.orionandroid.extensions

import android.content.SharedPreferences

inline fun SharedPreferences.getBoolean(pKey: String): Boolean =
        getBoolean(pKey, false)

inline fun SharedPreferences.getFloat(pKey: String): Float =
        getFloat(pKey, 0.0f)

inline fun SharedPreferences.getInt(pKey: String): Int =
        getInt(pKey, 0)

inline fun SharedPreferences.getLong(pKey: String): Long =
        getLong(pKey, 0L)

/**
 * orEmpty turns a null result into an empty string, so the return type stays non-null.
 */
inline fun SharedPreferences.getString(pKey: String): String =
        getString(pKey, "").orEmpty()
