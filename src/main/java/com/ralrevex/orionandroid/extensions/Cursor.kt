/*
 * Null-safe column readers and row helpers for Android cursors. Each getter checks isNull first
 * and returns null instead of the type's default value. The name-based overloads resolve the
 * column with getColumnIndexOrThrow, so a missing column throws IllegalArgumentException rather
 * than yielding null. forEach and takeFirst move the cursor itself, so any read inside their
 * lambdas applies to the current row.
 */
package com.ralrevex.orionandroid.extensions

import android.database.Cursor

/**
 * The action gets no argument and reads from the receiver, which is positioned on each row in
 * turn; an empty cursor never runs it.
 */
fun Cursor.forEach(action: () -> Unit) {
    if (moveToFirst()) {
        do {
            action()
        } while (moveToNext())
    }
}

fun Cursor.getBlobOrNull(index: Int): ByteArray? {
    if (isNull(index)) {
        return null
    }

    return getBlob(index)
}

fun Cursor.getBlobOrNull(columnName: String): ByteArray? {
    return getBlobOrNull(getColumnIndexOrThrow(columnName))
}

fun Cursor.getBooleanOrNull(index: Int): Boolean? {
    if (isNull(index)) {
        return null
    }

    // Only a stored 1 maps to true; 0, 2 or -1 all give false.
    return getIntOrNull(index)?.toBoolean()
}

fun Cursor.getBooleanOrNull(columnName: String): Boolean? {
    return getBooleanOrNull(getColumnIndexOrThrow(columnName))
}

fun Cursor.getDoubleOrNull(index: Int): Double? {
    if (isNull(index)) {
        return null
    }

    return getDouble(index)
}

fun Cursor.getDoubleOrNull(columnName: String): Double? {
    return getDoubleOrNull(getColumnIndexOrThrow(columnName))
}

fun Cursor.getFloatOrNull(index: Int): Float? {
    if (isNull(index)) {
        return null
    }

    return getFloat(index)
}

fun Cursor.getFloatOrNull(columnName: String): Float? {
    return getFloatOrNull(getColumnIndexOrThrow(columnName))
}

fun Cursor.getIntOrNull(index: Int): Int? {
    if (isNull(index)) {
        return null
    }

    return getInt(index)
}

fun Cursor.getIntOrNull(columnName: String): Int? {
    return getIntOrNull(getColumnIndexOrThrow(columnName))
}

fun Cursor.getLongOrNull(index: Int): Long? {
    if (isNull(index)) {
        return null
    }

    return getLong(index)
}

fun Cursor.getLongOrNull(columnName: String): Long? {
    return getLongOrNull(getColumnIndexOrThrow(columnName))
}

fun Cursor.getShortOrNull(index: Int): Short? {
    if (isNull(index)) {
        return null
    }

    return getShort(index)
}

fun Cursor.getShortOrNull(columnName: String): Short? {
    return getShortOrNull(getColumnIndexOrThrow(columnName))
}

fun Cursor.getStringOrNull(index: Int): String? {
    if (isNull(index)) {
        return null
    }

    return getString(index)
}

fun Cursor.getStringOrNull(columnName: String): String? {
    return getStringOrNull(getColumnIndexOrThrow(columnName))
}

/**
 * A null cursor counts as empty, so callers can skip their own null check.
 */
fun Cursor?.isNotEmpty(): Boolean {
    return this != null && count != 0
}

/**
 * Returns null for an empty cursor; otherwise the block runs with the cursor on its first row.
 */
fun <T> Cursor.takeFirst(block: (Cursor) -> T): T? {
    return if (moveToFirst()) block(this) else null
}
