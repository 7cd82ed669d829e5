/*
 * Stand-in for the Conviva video analytics SDK (com.conviva.api), which no registry serves:
 * the error its client raises for a call it can't take.
 */
package com.conviva.api;

public class ConvivaException extends Exception {

    public ConvivaException(String message) {
        super(message);
    }
}
