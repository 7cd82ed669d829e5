/*
 * Checked exception handed to a deep-link navigator when a link cannot be processed.
 */
package com.ralrevex.orionandroid.deeplink.exception;

public class UnexpectedDeepLinkException extends Exception {

    public UnexpectedDeepLinkException(String pMessage) {
        super(pMessage);
    }
}
