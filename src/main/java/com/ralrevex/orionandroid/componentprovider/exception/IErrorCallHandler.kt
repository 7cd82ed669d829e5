/*
 * Declares one contract for handling a failed typed call, receiving the call, its update callback,
 * the error and flags for a dialog and closing.
 */
package com.ralrevex.orionandroid.componentprovider.exception

import android.content.Context
import com.ralrevex.orionandroid.executors.ICall
import com.ralrevex.orionandroid.executors.IUpdate

interface IErrorCallHandler {
    fun <Model> onErrorCallHandle(
        context: Context?,
        call: ICall<Model>?,
        callback: IUpdate<Model>?,
        throwable: Throwable?,
        isShouldShowDialog: Boolean,
        isShouldClose: Boolean,
        omnitureCategory: String?
    )
}
