package com.ralrevex.orionandroid.deeplink.exception;

/**
 * The link is meant for another country or language than the app's.
 */
public class IncorrectCountryException extends Exception {

    public IncorrectCountryException(String pMessage) {
        super(pMessage);
    }
}
