package com.obteria.media;

/**
 * Takes a request that the native side makes for content (a licence challenge) and answers it.
 */
abstract class UrlRequestHandler {
    abstract void handleRequest(long keyCount, Object urlData, String url, String contentId, byte[] response)
            throws ActiveCloakException;
}
