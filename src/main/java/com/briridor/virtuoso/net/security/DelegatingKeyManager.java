/*
 * Wraps an X509KeyManager and forwards each of the six key manager calls to it with the same
 * arguments, returning its results as they are. No method adds checks, filtering or state of its
 * own, so alias choice and key lookup behave exactly as in the wrapped manager.
 */
package com.briridor.virtuoso.net.security;

import java.io.IOException;
import java.net.Socket;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509KeyManager;

/**
 * An X509KeyManager that passes every call on to a wrapped key manager.
 */
final class DelegatingKeyManager implements X509KeyManager {

	/**
	 * Receives every call; it is set once in the constructor and never replaced.
	 */
	private final X509KeyManager delegate;

	/**
	 * The delegate is stored as given; a null delegate is not rejected here and would make every
	 * later call throw NullPointerException.
	 */
	public DelegatingKeyManager(X509KeyManager delegate)
			throws NoSuchAlgorithmException, CertificateException, IOException {
		this.delegate = delegate;
	}

	@Override
	public final String chooseClientAlias(String[] keyTypes,
			Principal[] issuers, Socket socket) {
		return this.delegate.chooseClientAlias(keyTypes, issuers, socket);
	}

	@Override
	public final String chooseServerAlias(String keyType, Principal[] issuers,
			Socket socket) {
		return this.delegate.chooseServerAlias(keyType, issuers, socket);
	}

	@Override
	public final X509Certificate[] getCertificateChain(String alias) {
		return this.delegate.getCertificateChain(alias);
	}

	@Override
	public final String[] getClientAliases(String keyType, Principal[] issuers) {
		return this.delegate.getClientAliases(keyType, issuers);
	}

	@Override
	public final PrivateKey getPrivateKey(String alias) {
		return this.delegate.getPrivateKey(alias);
	}

	@Override
	public final String[] getServerAliases(String keyType, Principal[] issuers) {
		return this.delegate.getServerAliases(keyType, issuers);
	}
}
