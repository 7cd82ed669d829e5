/*
 * Hashes and encrypts strings and renders bytes as lowercase hex; sha256Hex feeds its digest
 * through encodeHexString, while encrypt stands alone and returns Base64 text.
 */
package com.ralrevex.orionandroid.utils;

import android.util.Base64;

import com.ralrevex.orionandroid.extensions.util.StringUtil;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class CodecUtils {

	private CodecUtils() {
	}

	/**
	 * Each byte becomes exactly two lowercase hex digits, so the output is twice the input length;
	 * masking with 0xFF keeps negative bytes from sign-extending, e.g. {0x0A, -1} gives "0aff",
	 * and an empty array gives "".
	 */
	public static String encodeHexString(byte[] data) {
		StringBuilder stringBuilder = new StringBuilder();
		for (byte b : data) {
			stringBuilder.append(StringUtil.format("%02x", b & 0xFF));
		}
		return stringBuilder.toString();
	}

	/**
	 * The AES key is derived from the seed through PBKDF2, so the same seed always yields the same
	 * key; Base64.DEFAULT output wraps long lines and ends with a newline.
	 */
	public static String encrypt(String cleartext, String seed) throws GeneralSecurityException {
		SecretKey tmp = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(seed.toCharArray(),
				"salt".getBytes(), 2, 128));
		SecretKeySpec key = new SecretKeySpec(tmp.getEncoded(), "AES");
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return Base64.encodeToString(cipher.doFinal(cleartext.getBytes()), Base64.DEFAULT);
	}

	/**
	 * The digest is always 32 bytes, so the result is always 64 hex characters; the input is
	 * hashed in its default-charset bytes.
	 */
	public static String sha256Hex(String input) {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}

		@SuppressWarnings("CharsetObjectCanBeUsed")
		byte[] output = digest.digest(input.getBytes());
		return encodeHexString(output);
	}
}
