package com.briridor.virtuoso.net.security;

import java.security.GeneralSecurityException;
import java.security.KeyStoreException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509KeyManager;

/**
 * The engine's own key stores: a client store and a trust store kept in one directory by a
 * {@link KeyStoreManager}, and the TLS socket factory built from them. The client store's keys
 * answer client-certificate requests; the trust store's certificates are accepted where the
 * platform's trust managers reject a server.
 */
public class VSInternalExtension {

    final KeyStoreManager manager;

    /**
     * @param rootDirectoryPath the directory holding the keystore files; with none, only the
     *                          platform's trust anchors are used
     * @param authority         the authority from which the client store's password is derived
     * @throws KeyStoreException if the keystore type is not available
     */
    public VSInternalExtension(String rootDirectoryPath, String authority) throws KeyStoreException {
        manager = new KeyStoreManager(rootDirectoryPath, authority);
    }

    /** The factory of the platform's trust managers. */
    public final TrustManagerFactory getTrustManagerFactory() {
        return manager.getTrustManagerFactory();
    }

    /**
     * A TLS socket factory whose key managers serve the client store and whose trust managers
     * fall back to the trust store.
     */
    public final SSLSocketFactory getSSLSocketFactory() throws GeneralSecurityException, java.io.IOException {
        KeyManager[] keyManagers = null;
        if (manager.clientStore != null && manager.clientStore.size() > 0) {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(manager.clientStore, manager.getPasswordChars(false));
            List<KeyManager> wrapped = new ArrayList<>();
            for (KeyManager km : kmf.getKeyManagers()) {
                wrapped.add(km instanceof X509KeyManager ? new DelegatingKeyManager((X509KeyManager) km) : km);
            }
            keyManagers = wrapped.toArray(new KeyManager[0]);
        }
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers, new CompositeTrustManagers(manager.trustStore).trustManagers, null);
        return context.getSocketFactory();
    }
}
