/*
 * The aliveness check unwraps context wrappers to find an activity before judging it. The other
 * helpers are thin shortcuts for system services, resources and widget calls.
 */
package com.ralrevex.orionandroid.extensions

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.view.inputmethod.InputMethodManager
import android.widget.RemoteViews
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import kotlin.reflect.KClass

/**
 * False for no context, and for an activity (or a context that wraps one) that is finishing or
 * destroyed.
 */
fun isContextAlive(context: Context?): Boolean = contextAlive(context)

/**
 * Renamed for the JVM because this extension and the top-level function above would otherwise
 * share one Java signature.
 */
@JvmName("isAlive")
fun Context?.isContextAlive(): Boolean = contextAlive(this)

val Context?.isContextAlive: Boolean
    /**
     * Also renamed, since this getter would clash with the same signature.
     */
    @JvmName("isContextAliveProperty") get() = contextAlive(this)

private fun contextAlive(context: Context?): Boolean {
    var current = context
    // Activity is itself a ContextWrapper, so the second test stops the unwrapping there instead
    // of passing on to its base context.
    while (current is ContextWrapper && current !is Activity) {
        current = current.baseContext
    }
    if (current is Activity) {
        return !current.isFinishing && !current.isDestroyed
    }
    // When no activity is found, an application or service context counts as alive whenever the
    // original context was given.
    return context != null
}

fun Context.getInputWindowManager(): InputMethodManager =
    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

fun Context.getColorCompat(@ColorRes colorId: Int): Int = ContextCompat.getColor(this, colorId)

fun Context.newIntent(cls: KClass<*>): Intent = Intent(this, cls.java)

fun Context.getRemoteViews(@LayoutRes layoutId: Int): RemoteViews = RemoteViews(packageName, layoutId)

/** The ids of this app's widgets that the given provider serves. */
fun Context.getAppWidgetIds(provider: KClass<*>): IntArray =
    AppWidgetManager.getInstance(this).getAppWidgetIds(ComponentName(this, provider.java))
