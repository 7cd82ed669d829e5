package com.ralrevex.orionandroid.login.smartlock

import android.app.Activity
import com.google.android.gms.auth.api.credentials.Credential

/**
 * Smart Lock: the sign-ins that the user saved with the device's account, handed back to fill the
 * login form. A saved sign-in that needs the user's choice comes back in onActivityResult under the
 * request code.
 */
interface ISmartLockApi {

    fun retrieve(activity: Activity, requestCode: Int, onCredential: (Credential) -> Unit)

    companion object Utils {
        private val instance: ISmartLockApi = NoSavedCredentials()

        fun getInstance(): ISmartLockApi = instance
    }

    /**
     * Stand-in for Google's Smart Lock, a sign-in service that isn't part of this build: it holds
     * no saved sign-ins, so the form stays as the user left it.
     */
    class NoSavedCredentials : ISmartLockApi {
        override fun retrieve(activity: Activity, requestCode: Int, onCredential: (Credential) -> Unit) = Unit
    }
}
