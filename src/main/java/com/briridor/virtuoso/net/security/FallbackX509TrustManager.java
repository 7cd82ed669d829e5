/*
 * Checks certificate chains against a primary X509 trust manager first. Only when the primary
 * rejects a chain with a CertificateException is the optional fallback manager asked, so a chain
 * is trusted if either manager accepts it. When the fallback is null, the primary's exception is
 * rethrown. The accepted issuers are both managers' lists joined together.
 */
package com.briridor.virtuoso.net.security;

import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * A fallback trust manager.
 * Responsible for trying both managers.
 */
final class FallbackX509TrustManager implements X509TrustManager {

	private final X509TrustManager primaryTrust;
	/**
	 * May be null, in which case every check and the issuer list come from the primary manager
	 * alone.
	 */
	private final X509TrustManager fallbackTrust;

	public FallbackX509TrustManager(X509TrustManager primaryTrust, X509TrustManager fallbackTrust) throws NoSuchAlgorithmException, KeyStoreException {
		this.primaryTrust = primaryTrust;
		this.fallbackTrust = fallbackTrust;
	}

	@Override
	public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		try {
			this.primaryTrust.checkClientTrusted(chain, authType);
		} catch (CertificateException e) {
			if (this.fallbackTrust != null) {
				this.fallbackTrust.checkClientTrusted(chain, authType);
			} else {
				throw e;
			}
		}
	}

	@Override
	public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		try {
			this.primaryTrust.checkServerTrusted(chain, authType);
		} catch (CertificateException e) {
			if (this.fallbackTrust != null) {
				this.fallbackTrust.checkServerTrusted(chain, authType);
			} else {
				throw e;
			}
		}
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		X509Certificate[] primaryTrustAccepted = this.primaryTrust.getAcceptedIssuers();
		if (this.fallbackTrust != null) {
			// combine the two
			X509Certificate[] fallbackTrustAccepted = this.fallbackTrust.getAcceptedIssuers();
			int resultLength = 0;
			if (fallbackTrustAccepted != null)
				resultLength += fallbackTrustAccepted.length;
			if (primaryTrustAccepted != null)
				resultLength += primaryTrustAccepted.length;

			// Fallback issuers come first, then primary ones, and duplicates are kept; for
			// example, 2 fallback and 3 primary issuers give five entries, with fallback at
			// indices 0 to 1 and primary at 2 to 4.
			if (resultLength > 0) {
				// need to create a composite
				X509Certificate[] result = new X509Certificate[resultLength];
				int rIndex = 0;
				if (fallbackTrustAccepted != null) {
					for (int i = 0; i < fallbackTrustAccepted.length; i++) {
						result[i] = fallbackTrustAccepted[i];
					}
					rIndex += fallbackTrustAccepted.length;
				}
				if (primaryTrustAccepted != null) {
					for (int i = 0; i < primaryTrustAccepted.length; i++) {
						result[rIndex++] = primaryTrustAccepted[i];
					}
				}
				return result;
			}
		}

		// Reached when there is no fallback or both lists are null or empty, so the primary's
		// result, possibly null, is returned unchanged.
		return primaryTrustAccepted;
	}
}
