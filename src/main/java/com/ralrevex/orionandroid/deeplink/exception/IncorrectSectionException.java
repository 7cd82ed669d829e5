package com.ralrevex.orionandroid.deeplink.exception;

/**
 * The link names no section (page, layout or title card) that the app has.
 */
public class IncorrectSectionException extends Exception {

    public IncorrectSectionException(String pMessage) {
        super(pMessage);
    }
}
