/*
 * Checks a request signature in the HTTP Signatures style. The expected signing string is rebuilt
 * from the request target and a SHA-256 digest of the body, in that header order, and the Base64
 * signature parsed from the signature header is verified against it with RSA-SHA256 and a public
 * key read from the app asset passed to Impl.newInstance.
 */
package com.ralrevex.orionandroid.utils;

import android.content.Context;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.orionandroid.extensions.util.IOUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemReader;
import org.tomitribe.auth.signatures.Algorithm;
import org.tomitribe.auth.signatures.Base64;
import org.tomitribe.auth.signatures.Signature;
import org.tomitribe.auth.signatures.Signatures;

public interface ICQ5SignatureValidator {
	boolean verify(String requestBody, String cq5Signature, String method, String url) throws Exception;
	class CQ5SignatureValidationException extends Exception {}

	String SHA_256 = "SHA-256";
	String RSA = "RSA";
	/**
	 * Pseudo-header name that puts the method and URL into the signed text.
	 */
	String REQUEST_TARGET = "(request-target)";
	/**
	 * Lowercase header name under which the body digest is placed and signed.
	 */
	String DIGEST = "digest";

	final class UnverifiedImpl {
		private UnverifiedImpl() {
		}

		public static ICQ5SignatureValidator newInstance() {
			return new ICQ5SignatureValidator() {
				@Override
				public boolean verify(final String requestBody, final String cq5Signature, final String method, final String url) throws Exception {
					return true;
				}
			};
		}
	}

	final class Impl {
		public static ICQ5SignatureValidator newInstance(final String publicKeyPath) {
			return new ICQ5SignatureValidator() {

				// Reads the first PEM block from the asset at filePath and treats its bytes as an
				// X.509 SubjectPublicKeyInfo RSA key; the reader is closed even when parsing
				// fails.
				private static PublicKey loadPublicKey(final Context context, final String filePath)
						throws IOException, NoSuchAlgorithmException, InvalidKeySpecException {
					PemReader reader = null;
					try {
						reader = new PemReader(new InputStreamReader(context.getAssets().open(filePath)));
						PemObject pemObject = reader.readPemObject();
						final byte[] publicKeyBytes = pemObject.getContent();
						final X509EncodedKeySpec spec = new X509EncodedKeySpec(publicKeyBytes);
						final KeyFactory factory = KeyFactory.getInstance(RSA);
						return factory.generatePublic(spec);
					} finally {
						IOUtils.close(reader);
					}
				}

				@Override
				public boolean verify(final String requestBody, final String cq5Signature, final String method, final String url) throws Exception {
					Map<String, String> requestHeaders = new HashMap<>();
					requestHeaders.put(DIGEST, new String(Base64.encodeBase64(MessageDigest.getInstance(SHA_256).digest(requestBody.getBytes()))));

					// This order fixes the order of lines in the signing string and must match the
					// header list the signer used.
					List<String> headers = Arrays.asList(REQUEST_TARGET, DIGEST);
					String signatureString = Signatures.createSigningString(headers, method, url, requestHeaders);
					byte data[] = signatureString.getBytes();
					PublicKey publicKey = loadPublicKey(ContextHolder.get(), publicKeyPath);
					java.security.Signature signature = java.security.Signature.getInstance(Algorithm.RSA_SHA256.getJmvName());
					signature.initVerify(publicKey);
					signature.update(data);

					Signature extractSignature = Signature.fromString(cq5Signature);
					return signature.verify(Base64.decodeBase64(extractSignature.getSignature().getBytes()));
				}
			};
		}
	}

}
