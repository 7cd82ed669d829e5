/*
 * Source-only annotation for int sort modes: 0 means no sorting and 1 sorts by availability.
 */
package com.ralrevex.orionandroid.componentprovider.boxes

@Retention(AnnotationRetention.SOURCE)
annotation class IBoxSorting {
    companion object {
        const val NONE = 0
        const val AVAILABILITY = 1
    }
}
