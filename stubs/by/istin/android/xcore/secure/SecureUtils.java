/*
 * Small working stand-in for the xcore library (by.istin.android.xcore), written from the app's
 * callers: encrypts a password for storage and decrypts it again, with AES-GCM under a random key
 * that the application keeps in its private preferences.
 */
package by.istin.android.xcore.secure;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import by.istin.android.xcore.ContextHolder;

public final class SecureUtils {

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;

    private SecureUtils() {
    }

    /**
     * Returns Base64 of a fresh IV followed by the ciphertext; null stays null.
     */
    public static String encryptString(String value) throws GeneralSecurityException {
        if (value == null) {
            return null;
        }
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(128, iv));
        byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /**
     * Reverses encryptString; a value that was not written by it fails with an exception.
     */
    public static String decryptPassword(String value) throws GeneralSecurityException {
        if (value == null) {
            return null;
        }
        byte[] in = Base64.decode(value, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, in, 0, IV_LENGTH));
        return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
    }

    private static synchronized SecretKey key() throws GeneralSecurityException {
        SharedPreferences preferences = ContextHolder.get().getSharedPreferences("xcore_secure", Context.MODE_PRIVATE);
        String stored = preferences.getString("key", null);
        if (stored != null) {
            return new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
        }
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(256);
        SecretKey key = generator.generateKey();
        preferences.edit().putString("key", Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP)).commit();
        return key;
    }
}
