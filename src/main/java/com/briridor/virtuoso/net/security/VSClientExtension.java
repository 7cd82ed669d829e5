package com.briridor.virtuoso.net.security;

import com.briridor.virtuoso.net.security.client.IKeyStore;

import java.security.KeyStoreException;

/**
 * The key stores as the client application sees them: the same directory and files as the
 * engine's {@link VSInternalExtension}, keyed by the client's package.
 */
public final class VSClientExtension extends VSInternalExtension implements IKeyStore {

    /**
     * @param rootDirectoryPath the directory holding the keystore files
     * @param clientPackage     the client's package, from which the client store's password is derived
     * @throws KeyStoreException if the keystore type is not available
     */
    public VSClientExtension(String rootDirectoryPath, String clientPackage) throws KeyStoreException {
        super(rootDirectoryPath, clientPackage);
    }
}
