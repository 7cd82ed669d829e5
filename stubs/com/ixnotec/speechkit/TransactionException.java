package com.ixnotec.speechkit;

/**
 * Why a transaction failed.
 */
public class TransactionException extends Exception {
    public TransactionException(String message) {
        super(message);
    }
}
