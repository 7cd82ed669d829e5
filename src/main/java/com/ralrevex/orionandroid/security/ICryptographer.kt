/*
 * Declares string-style encrypt and decrypt operations that return null on failure and pass the
 * exception to a callback, which defaults to doing nothing. Utils picks the hardware-backed
 * implementation when UiUtil.hasP() is true and otherwise uses Cryptographer with "SHA-1".
 */
package com.ralrevex.orionandroid.security

import android.content.Context

import com.ralrevex.orionandroid.utils.UiUtil

interface ICryptographer<RawData, EncryptedData> {
    fun encrypt(rawData: RawData?, encryptionErrorCallback: ((Exception) -> Unit)? = {}) : EncryptedData?

    fun decrypt(encryptedData: EncryptedData?, decryptionErrorCallback: ((Exception) -> Unit)? = {}) : RawData?

    object Utils {

        @JvmStatic
        fun newInstance(context: Context): ICryptographer<String, String> {
            // Catching Throwable also covers failures from keystore access or StrongBox key
            // generation inside the hardware-backed constructor.
            return try {
                if (UiUtil.hasP()) {
                    HardwareBackedCryptographer()
                } else {
                    Cryptographer(context, "SHA-1")
                }
            } catch (e: Throwable) {
                // Hardware-backed keys are not supported by this device
                Cryptographer(context, "SHA-1")
            }
        }

    }
}
