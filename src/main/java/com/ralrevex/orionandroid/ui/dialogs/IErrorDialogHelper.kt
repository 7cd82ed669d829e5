/*
 * Declares how failures from data-source requests and calls are reported: show an error dialog,
 * send the user to downloads, or handle a throwable with options to close the screen, show or skip
 * the dialog and pass a section name. Callers supply either a data-source listener or an
 * IPutRequestToStorage callback for the failed request.
 */
package com.ralrevex.orionandroid.ui.dialogs

import android.content.Context

import androidx.fragment.app.FragmentActivity

import by.istin.android.xcore.fragment.DataSourceExecuteHelper
import by.istin.android.xcore.fragment.IDataSourceHelper
import by.istin.android.xcore.source.DataSourceRequest

interface IErrorDialogHelper {
    fun onError(activity: FragmentActivity?, dataSourceHelper: IDataSourceHelper?, dataSourceRequest: DataSourceRequest?, exception: Exception?)

    fun goToDownloads(context: Context?)

    fun handleError(throwable: Throwable?, context: Context?,
                    shouldClose: Boolean, putRequestToStorage: IPutRequestToStorage, omnitureSection: String?, showDialog: Boolean)

    fun handleError(request: DataSourceRequest?, throwable: Throwable?, context: Context?,
                    shouldClose: Boolean, listener: DataSourceExecuteHelper.IDataSourceListener?, omnitureSection: String?, showDialog: Boolean)

    fun handleError(request: DataSourceRequest?, throwable: Throwable?, context: Context?,
                    shouldClose: Boolean, listener: DataSourceExecuteHelper.IDataSourceListener?)

    /**
     * The helper calls this with the ErrorType it has worked out, so the caller decides how to
     * store the failed request and reports the outcome as a Boolean.
     */
    interface IPutRequestToStorage {
        fun putRequestToStorage(errorType: ErrorDialogHelper.ErrorType?): Boolean
    }
}
