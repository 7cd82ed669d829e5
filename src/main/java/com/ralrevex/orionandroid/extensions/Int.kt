/*
 * Treats only 1 as true; every other value, including 2, is false.
 */
package com.ralrevex.orionandroid.extensions

fun Int.toBoolean(): Boolean {
    return this == 1
}
