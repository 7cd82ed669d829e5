/*
 * Converts ISO 8601 duration text to milliseconds, and builds random alphanumeric strings.
 */
@file:JvmName("StringKt")

package com.ralrevex.orionandroid.extensions

import com.ralrevex.orionandroid.extensions.util.formatter.DatatypeFactoryImpl
import java.util.Calendar
import kotlin.random.Random

@JvmOverloads
fun String?.convertIso8601toMillis(
    fallbackValue: Long = 0L
): Long {
    // Null or empty input returns fallbackValue without parsing. Other text is parsed as a
    // duration and measured against the current time from Calendar.getInstance().
    return if (isNullOrEmpty()) {
        fallbackValue
    } else {
        DatatypeFactoryImpl()
            .newDuration(this)
            .getTimeInMillis(Calendar.getInstance())
    }
}

fun getRandomString(length: Int) : String {
    // 62 characters: lowercase letters, uppercase letters and digits. A length of zero or less
    // gives an empty string, because the range 1..length is then empty.
    val allowedChars = listOf('a'..'z', 'A'..'Z', '0'..'9').flatten().joinToString("")
    return (1..length)
        .map { Random.nextInt(allowedChars.length) }
        .asSequence()
        .map(allowedChars::get)
        .joinToString("")
}
