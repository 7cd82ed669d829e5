package com.ralrevex.orionandroid.widgets

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.widget.RemoteViews
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import com.ralrevex.orionandroid.utils.UiUtil
import com.ralrevex.orionandroid.widgets.providers.ActionWidgetProvider
import kotlin.reflect.KClass

object WidgetUtils {

    private const val PREFERENCES_NAME = "com.ralrevex.orionandroid.widgets"

    @JvmStatic
    fun getSharedPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * The items of the collection view send their fill-in extras to the provider as a broadcast.
     */
    @JvmStatic
    fun setPendingIntentTemplate(context: Context, provider: KClass<out ActionWidgetProvider>, remoteViews: RemoteViews, @IdRes collectionViewId: Int) {
        val intent = Intent(context, provider.java)
        val template = PendingIntent.getBroadcast(context, collectionViewId, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
        remoteViews.setPendingIntentTemplate(collectionViewId, template)
    }

    /**
     * Sets the drawable as a bitmap, which widgets show whatever kind of drawable it is; a missing
     * drawable leaves the view as it is.
     */
    @JvmStatic
    fun setImageSafely(remoteViews: RemoteViews, context: Context, @IdRes viewId: Int, @DrawableRes drawableId: Int) {
        val drawable = ContextCompat.getDrawable(context, drawableId) ?: return
        remoteViews.setImageViewBitmap(viewId, UiUtil.drawableToBitmap(drawable))
    }
}
