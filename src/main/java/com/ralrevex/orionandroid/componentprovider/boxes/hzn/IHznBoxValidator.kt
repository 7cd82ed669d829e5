/*
 * Validates HZN boxes: it checks whether a type string is supported, and checks a smart card id
 * against a URL and updates that URL.
 */
package com.ralrevex.orionandroid.componentprovider.boxes.hzn

import android.content.Context
import androidx.annotation.WorkerThread
import com.ralrevex.orionandroid.model.boxes.hzn.HznBoxDetails

interface IHznBoxValidator {

    fun isBoxTypeSupported(boxType: String): Boolean

    fun checkIfIsUserBoxAndUpdateUrl(
        context: Context,
        url: String,
        smartCardId: String
    ): Boolean

    /**
     * Marked for worker threads, so lint flags calls made from the main thread.
     */
    @WorkerThread
    fun getListOfDevices(): List<HznBoxDetails>
}
