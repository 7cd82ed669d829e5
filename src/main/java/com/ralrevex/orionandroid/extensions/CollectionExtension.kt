/*
 * Null-safe emptiness checks for Java callers: null counts as empty, so isNotEmpty(null) is false.
 */
package com.ralrevex.orionandroid.extensions

object CollectionExtension {

    @JvmStatic
    fun isEmpty(collection: Collection<*>?): Boolean = collection == null || collection.isEmpty()

    @JvmStatic
    fun isNotEmpty(collection: Collection<*>?): Boolean = !isEmpty(collection)
}
