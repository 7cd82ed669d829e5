/*
 * Encrypts and decrypts strings with an AES-128 GCM key kept in the Android keystore under a fixed
 * alias. The key is created with StrongBox backing on first construction and reused afterwards.
 * Encryption packs the ciphertext and the IV that the cipher chose into one string through the
 * nested wrapper, and decryption parses that string back. One Cipher object serves both methods
 * and is re-initialised on every call.
 */
package com.ralrevex.orionandroid.security

import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64

import androidx.annotation.RequiresApi

import java.security.Key
import java.security.KeyStore

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.GCMParameterSpec

@RequiresApi(Build.VERSION_CODES.P)
class HardwareBackedCryptographer: ICryptographer<String, String> {

    // Serialized form: Base64(data) + "]" + Base64(iv)
    private class EncryptedDataWrapper(private val data: ByteArray, private val iv: ByteArray) {

        companion object {
            fun parse(encryptedData: String): EncryptedDataWrapper {
                // Input without "]" yields a single part, so parts[1] throws; decrypt catches this
                // and returns null.
                val parts = encryptedData.split("]")
                val data = Base64.decode(parts[0], Base64.DEFAULT)
                val iv = Base64.decode(parts[1], Base64.DEFAULT)
                return EncryptedDataWrapper(data, iv)
            }
        }

        fun getData() = data

        fun getIv() = iv

        override fun toString(): String {
            val builder = StringBuilder()
            builder.append(Base64.encodeToString(data, Base64.DEFAULT))
            builder.append("]")
            builder.append(Base64.encodeToString(iv, Base64.DEFAULT))
            return builder.toString()
        }
    }

    private val cipher = Cipher.getInstance("AES/GCM/NoPadding")
    private val keyStore = KeyStore.getInstance("AndroidKeyStore").also { it.load(null) }
    private val key: Key

    init {
        // Reusing the stored key lets data encrypted by an earlier instance or process still be
        // decrypted.
        key = if (keyStore.containsAlias(KEY_ALIAS)) {
            keyStore.getKey(KEY_ALIAS, null)
        } else {
            // On a device without StrongBox, key generation throws and the exception leaves this
            // constructor; ICryptographer.Utils.newInstance catches it and falls back.
            KeyGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_AES,
                "AndroidKeyStore"
            ).let { keyGenerator ->
                keyGenerator.init(
                    KeyGenParameterSpec.Builder(
                        KEY_ALIAS,
                        KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                    )
                        .setKeySize(128)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .setIsStrongBoxBacked(true)
                        .build()
                )
                keyGenerator.generateKey().also {
                    keyStore.setKeyEntry(
                        KEY_ALIAS,
                        it,
                        null,
                        null
                    )
                }
            }
        }
    }

    override fun decrypt(
        encryptedData: String?,
        decryptionErrorCallback: ((Exception) -> Unit)?
    ): String? = try {
        val parsedData = EncryptedDataWrapper.parse(encryptedData!!)
        // The 128-bit tag length must match the tag that encrypt appended; a wrong key, wrong IV
        // or altered data fails the tag check in doFinal and ends in the catch.
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, parsedData.getIv()))
        String(cipher.doFinal(parsedData.getData()))
    } catch (e: Exception){
        decryptionErrorCallback?.invoke(e)
        null
    }

    override fun encrypt(
        rawData: String?,
        encryptionErrorCallback: ((Exception) -> Unit)?
    ): String? = try {
        // No IV is passed, so the cipher makes a fresh one on each call; it is read back after
        // doFinal and stored beside the ciphertext, which ends with the GCM tag.
        cipher.init(Cipher.ENCRYPT_MODE, key)
        // A null rawData makes the !! throw, and the catch reports it through the callback;
        // Kotlin's toByteArray and String(ByteArray) both use UTF-8, so text survives the round
        // trip.
        val data = cipher.doFinal(rawData!!.toByteArray())
        EncryptedDataWrapper(data, cipher.iv).toString()
    } catch (e: Exception) {
        encryptionErrorCallback?.invoke(e)
        null
    }

    companion object {
        private const val KEY_ALIAS = "com.ralrevex.orionandroid.security.STRONG_BOX_KEY_ALIAS"
    }

}
