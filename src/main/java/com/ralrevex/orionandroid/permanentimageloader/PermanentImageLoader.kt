package com.ralrevex.orionandroid.permanentimageloader

import android.content.ContentValues
import android.content.Context
import android.provider.BaseColumns
import androidx.annotation.WorkerThread
import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.utils.HashUtils
import com.bumptech.glide.Glide
import com.ralrevex.orionandroid.permanentimageloader.data.entity.PermanentImageRequest

/**
 * Keeps the images of downloaded assets on the device: each url is noted in the permanent image
 * table (once) and its file is fetched into the image cache, so that it shows offline.
 */
class PermanentImageLoader(private val context: Context) : IPermanentImageLoader {

    @WorkerThread
    override fun saveImage(url: String?) {
        if (url.isNullOrEmpty()) return
        val values = ContentValues()
        values.put(BaseColumns._ID, HashUtils.generateId(url))
        values.put(PermanentImageRequest.URL, url)
        ContentProvider.writableConnection().insertOrReplace(PermanentImageRequest.TABLE, values)
        try {
            Glide.with(context).downloadOnly().load(url).submit().get()
        } catch (e: Exception) {
            // the row stays: the image is fetched again when it is next shown
        }
    }

    @WorkerThread
    override fun deleteImage(url: String?) {
        if (url.isNullOrEmpty()) return
        ContentProvider.core().table(PermanentImageRequest.TABLE)
            .where(PermanentImageRequest.URL + "=?")
            .whereArgs(url)
            .delete()
    }
}
