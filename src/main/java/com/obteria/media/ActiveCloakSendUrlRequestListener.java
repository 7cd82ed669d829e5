package com.obteria.media;

/**
 * Sends the agent's requests (a licence challenge) for it. Returns true when it handled the
 * request and handed the answer back to the agent itself.
 */
public interface ActiveCloakSendUrlRequestListener {
    boolean sendUrlRequest(ActiveCloakSendUrlRequestReason reason, String url, String method, byte[] data)
            throws ActiveCloakException;
}
