package com.ralrevex.orionandroid.permanentimageloader

import androidx.annotation.WorkerThread

/**
 * Both calls must run off the main thread and accept a null url.
 */
interface IPermanentImageLoader {
    /**
     * @param url image url
     */
    @WorkerThread
    fun saveImage(url: String?)

    /**
     * @param url image url
     */
    @WorkerThread
    fun deleteImage(url: String?)
}
