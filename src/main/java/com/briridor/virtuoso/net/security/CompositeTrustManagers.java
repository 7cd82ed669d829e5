/*
 * Builds a trust manager array from the platform's default trust managers. Each X509 manager is
 * wrapped in a FallbackX509TrustManager whose fallback is the first X509 manager built from the
 * supplied keystore, or null when no keystore is given or it yields none. Non-X509 managers are
 * copied unchanged, so the array keeps the platform's order and length.
 */
package com.briridor.virtuoso.net.security;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * A composite of TrustManagers.
 * 
 */
final class CompositeTrustManagers {

	final TrustManager[] trustManagers;

	public CompositeTrustManagers(KeyStore trustKs)
			throws NoSuchAlgorithmException, KeyStoreException {

		TrustManagerFactory tmFactory = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// Passing a null keystore makes the factory use the platform's default trusted
		// certificates.
		tmFactory.init((KeyStore) null);
		TrustManager[] systemTms = tmFactory.getTrustManagers();
		final int tmLength = systemTms.length;
		// An empty array is rejected, so the result always holds at least one manager.
		if (tmLength == 0)
			throw new NoSuchAlgorithmException("no trust manager found");

		X509TrustManager ourTm = null;
		if (trustKs != null) {
			TrustManagerFactory ourTmFactory = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			ourTmFactory.init(trustKs);
			TrustManager[] ourTms = ourTmFactory.getTrustManagers();
			// Only the first X509 manager is kept; if there is none, ourTm stays null and every
			// wrapper relies on the system result alone.
			for (int i = 0; i < ourTms.length; i++) {
				if (ourTms[i] instanceof X509TrustManager) {
					ourTm = (X509TrustManager) ourTms[i];
					break;
				}
			}
		}

		this.trustManagers = new TrustManager[tmLength];
		for (int i = 0; i < tmLength; i++) {
			TrustManager tm = systemTms[i];
			if (tm instanceof X509TrustManager) {
				tm = new FallbackX509TrustManager(((X509TrustManager) tm),
						ourTm);
			}
			this.trustManagers[i] = tm;
		}
	}
}
