/*
 * Checked exception built from another exception's message alone, without keeping it as the cause.
 */
package com.ralrevex.orionandroid.fabric;

public class ResumePlayOtherException extends Exception {

    public ResumePlayOtherException(Exception e) {
        super(e.getMessage());
    }
}
