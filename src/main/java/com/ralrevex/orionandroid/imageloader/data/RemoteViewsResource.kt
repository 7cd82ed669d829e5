/*
 * Pairs a view id with a widget id; an appWidgetId of 0 means the load is not for a widget.
 */
package com.ralrevex.orionandroid.imageloader.data

import androidx.annotation.IdRes

data class RemoteViewsResource(@IdRes var remoteViewId: Int = 0,
                          var appWidgetId: Int = 0) {
    val isLoadForWidget: Boolean
        get() = appWidgetId != 0
}
