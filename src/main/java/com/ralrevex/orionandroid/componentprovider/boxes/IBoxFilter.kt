/*
 * Source-only annotation for int filters: 0 selects all boxes and 1 selects available boxes.
 */
package com.ralrevex.orionandroid.componentprovider.boxes

@Retention(AnnotationRetention.SOURCE)
annotation class IBoxFilter {
    companion object {
        const val ALL = 0
        const val AVAILABLE = 1
    }
}
