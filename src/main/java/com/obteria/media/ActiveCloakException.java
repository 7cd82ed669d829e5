package com.obteria.media;

/**
 * A failure of the DRM agent or player: a result code (see ExceptionErrorResult for the Java
 * side's codes) and, where the native side gave one, its internal code.
 */
public class ActiveCloakException extends Exception {

    private final int result;
    private final int internalCode;

    public ActiveCloakException(int result) {
        this(result, "Result:" + result);
    }

    public ActiveCloakException(int result, String message) {
        this(result, 0, message);
    }

    public ActiveCloakException(int result, int internalCode, String message) {
        super(message);
        this.result = result;
        this.internalCode = internalCode;
    }

    public ActiveCloakException(ExceptionErrorResult error) {
        this(error.getResultCode(), error.getMessage());
    }

    public int getResult() {
        return result;
    }

    public int getInternalCode() {
        return internalCode;
    }
}
