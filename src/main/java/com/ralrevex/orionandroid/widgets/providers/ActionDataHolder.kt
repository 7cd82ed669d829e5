package com.ralrevex.orionandroid.widgets.providers

import android.os.Bundle

/**
 * One action sent to a widget: its name, the widget, the widget's stored options and the extras
 * that came with the action.
 */
data class ActionDataHolder(
    val action: String,
    val appWidgetId: Int,
    val widgetOptions: Bundle,
    val actionBundle: Bundle
)
