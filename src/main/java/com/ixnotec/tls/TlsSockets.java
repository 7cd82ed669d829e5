/*
 * Creates TLS client sockets whose peer certificates are checked by a CertificateValidator built
 * from a TlsConfig. createSocket opens a new connection and wrapSocket layers TLS over an existing
 * socket; both build a fresh factory through createSocketFactory on each call. That method
 * initialises a "TLS" SSLContext with the validator as its only trust manager and turns checked
 * security exceptions into unchecked SecurityException.
 */
package com.ixnotec.tls;

import com.ixnotec.core.transport.base.common.util.logging.LogFactory;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class TlsSockets {
	private static final LogFactory.Log log = LogFactory.getLog(TlsSockets.class);

	public static Socket createSocket(String host, int port, TlsConfig certs) throws UnknownHostException, IOException, SecurityException {
		SSLSocketFactory factory = createSocketFactory(certs);
		return factory.createSocket(host, port);
	}
	
	public static Socket wrapSocket(Socket socket, String host, int port, TlsConfig certs) throws UnknownHostException, IOException, SecurityException {
		SSLSocketFactory factory = createSocketFactory(certs);
		// The autoClose argument true means that closing the returned TLS socket also closes the
		// wrapped socket.
		return factory.createSocket(socket, host, port, true);
	}

	public static SSLSocketFactory createSocketFactory(TlsConfig certs) throws SecurityException {
		SSLSocketFactory factory = null;
		try {
			CertificateValidator certificateValidator = new CertificateValidator(certs);
			TrustManager validator[] = { certificateValidator };

			SSLContext context = SSLContext.getInstance("TLS");
			// Key managers and SecureRandom are passed as null, so provider defaults apply; only
			// trust checking is custom.
			context.init(null, validator, null);

			if(log.isDebugEnabled()) {
				log.debug("context.getProvider().getName():" + context.getProvider().getName());
			}
			factory = context.getSocketFactory();
		}
		catch(NoSuchAlgorithmException e) {
			throw new SecurityException("No such algorithm exception " + e);
		}
		catch(KeyManagementException e) {
			throw new SecurityException("Failed to initialize the client-side SSLContext " + e);
		}
		catch(GeneralSecurityException e) {
			throw new SecurityException("General security exception " + e);
		}
		return factory;
	}
}
