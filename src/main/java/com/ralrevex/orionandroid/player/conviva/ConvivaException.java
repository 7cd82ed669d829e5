/*
 * Plain holder pairing a result code with an internal code for ConvivaClientImpl.reportError; it
 * does not extend Throwable, so it cannot be thrown.
 */
package com.ralrevex.orionandroid.player.conviva;

public class ConvivaException {
    private int result;
    private int internalCode;

    public ConvivaException(int result, int internalCode) {
        this.result = result;
        this.internalCode = internalCode;
    }

    public int getInternalCode() {
        return internalCode;
    }

    public int getResult() {
        return result;
    }
}
