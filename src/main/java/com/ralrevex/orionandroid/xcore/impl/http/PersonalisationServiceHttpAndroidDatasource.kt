/*
 * Specialises the microservices data source for status errors that are still unhandled after the
 * token refresh. It classifies them through VirtualProfileException and sends the not-available
 * broadcast when the fail type is 0.
 */
package com.ralrevex.orionandroid.xcore.impl.http

import by.istin.android.xcore.source.impl.http.exception.IOStatusException

import com.ralrevex.orionandroid.viewmodel.virtualprofiles.profile.VirtualProfileException

open class PersonalisationServiceHttpAndroidDatasource : MicroServicesHttpDataSource() {

    override fun processAndGetUnhandledException(statusException: IOStatusException): IOStatusException {
        val exception = VirtualProfileException(statusException)
        if (exception.failType == 0) {
            onMandatoryMicroServiceRequestFail()
        }
        // The wrapper is used only to classify the error, so callers still receive the original
        // status exception.
        return statusException
    }

    override fun getAppServiceKey(): String = SYSTEM_SERVICE_KEY

    companion object {
        const val SYSTEM_SERVICE_KEY = "xcore:personalisationServiceHttpAndroidDatasource"
    }
}
