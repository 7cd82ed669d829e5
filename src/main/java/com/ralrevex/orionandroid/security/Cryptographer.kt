package com.ralrevex.orionandroid.security

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Encrypts strings with AES-GCM where the keystore holds no hardware-backed key: the 128-bit key
 * is the digest (by the given algorithm) of the app's package and the device's Android id, so it
 * is the same on every start on this device. The serialized form is the hardware-backed one's:
 * Base64(data) + "]" + Base64(iv).
 */
class Cryptographer(context: Context, digestAlgorithm: String) : ICryptographer<String, String> {

    private val key: SecretKeySpec
    private val random = SecureRandom()

    init {
        @SuppressLint("HardwareIds")
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
        val digest = MessageDigest.getInstance(digestAlgorithm).digest((context.packageName + androidId).toByteArray())
        key = SecretKeySpec(digest.copyOf(KEY_LENGTH_BYTES), "AES")
    }

    override fun encrypt(rawData: String?, encryptionErrorCallback: ((Exception) -> Unit)?): String? = try {
        val iv = ByteArray(IV_LENGTH_BYTES).also { random.nextBytes(it) }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(TAG_LENGTH_BITS, iv))
        val data = cipher.doFinal(rawData!!.toByteArray())
        Base64.encodeToString(data, Base64.DEFAULT) + "]" + Base64.encodeToString(iv, Base64.DEFAULT)
    } catch (e: Exception) {
        encryptionErrorCallback?.invoke(e)
        null
    }

    override fun decrypt(encryptedData: String?, decryptionErrorCallback: ((Exception) -> Unit)?): String? = try {
        val parts = encryptedData!!.split("]")
        val data = Base64.decode(parts[0], Base64.DEFAULT)
        val iv = Base64.decode(parts[1], Base64.DEFAULT)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(TAG_LENGTH_BITS, iv))
        String(cipher.doFinal(data))
    } catch (e: Exception) {
        decryptionErrorCallback?.invoke(e)
        null
    }

    companion object {
        private const val TRANSFORMATION = "AES/GCM/NoPadding"
        private const val KEY_LENGTH_BYTES = 16
        private const val IV_LENGTH_BYTES = 12
        private const val TAG_LENGTH_BITS = 128
    }
}
