package com.briridor.virtuoso.net.security.client;

/**
 * The engine's key stores as the client application holds them (see
 * {@code Virtuoso.getKeyStore()}): the client and trust stores that the engine's TLS connections
 * use.
 */
public interface IKeyStore {
}
