/*
 * Bridges IErrorCallHandler to IErrorDialogHelper by forwarding each failed call's throwable,
 * context and flags to the storage-callback form of handleError. The call and its update are never
 * stored up front. They reach the RequestsStorage field only if the helper invokes the callback
 * with an error type.
 */
package com.ralrevex.orionandroid.ui.dialogs.fullscreen

import android.content.Context

import com.ralrevex.orionandroid.componentprovider.exception.IErrorCallHandler
import com.ralrevex.orionandroid.executors.ICall
import com.ralrevex.orionandroid.executors.IUpdate
import com.ralrevex.orionandroid.ui.dialogs.ErrorDialogHelper
import com.ralrevex.orionandroid.ui.dialogs.IErrorDialogHelper
import com.ralrevex.orionandroid.ui.dialogs.RequestsStorage

class ErrorCallHandler(private val errorDialogHelper: IErrorDialogHelper) : IErrorCallHandler {

    private val requestsStorage : RequestsStorage = RequestsStorage()

    override fun <Model : Any?> onErrorCallHandle(context: Context?, call: ICall<Model>?, update: IUpdate<Model>?, throwable: Throwable?, isShouldShowDialog: Boolean, isShouldClose: Boolean, omnitureCategory: String?) {
        // The anonymous callback captures call and update. The flags are reordered here:
        // isShouldClose comes before the callback, and isShouldShowDialog comes last, after
        // omnitureCategory.
        errorDialogHelper.handleError(throwable, context, isShouldClose, object : IErrorDialogHelper.IPutRequestToStorage {
                    override fun putRequestToStorage(errorType: ErrorDialogHelper.ErrorType?): Boolean {
                        return requestsStorage.putCallWithError(errorType, call, update)
                    }
                }, omnitureCategory, isShouldShowDialog);
    }
}
