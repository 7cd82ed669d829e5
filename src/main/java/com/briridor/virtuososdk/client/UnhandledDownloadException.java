package com.briridor.virtuososdk.client;

/**
 * Unchecked exception for download responses or errors that the
 * calling code may not handle.
 *
 */
public class UnhandledDownloadException extends RuntimeException {

    /**
     * Constructs a new exception with the specified detail message.
     *
     * @param message
     *            the detail message.
     */
    public UnhandledDownloadException(String message) {
        // Unchecked, so it can pass through methods that declare no exceptions, and nothing forces
        // callers to catch it. No serialVersionUID is declared, so the runtime derives one from
        // the class shape, and edits to the class can break reading earlier serialized instances.
        super(message);
    }
    
    /**
     * Constructs a new exception with the specified detail message and
     * cause.
     * 
     * <p>
     * Note that the detail message associated with <code>cause</code>
     * is not automatically incorporated into this exception's detail
     * message.
     * 
     * @param message
     *            the detail message (which is saved for later retrieval
     *            by the {@link Throwable#getMessage()} method).
     * @param cause
     *            the cause (which is saved for later retrieval by the
     *            {@link Throwable#getCause()} method).  (A null value
     *            is permitted, and indicates that the cause is
     *            nonexistent or unknown.)
     */
    public UnhandledDownloadException(String message, Throwable cause) {
        super(message, cause);
    }
    
    /**
     * Constructs a new exception with the specified cause and a detail
     * message of <code>(cause==null ? null : cause.toString())</code>
     * (which typically contains the class and detail message of
     * <code>cause</code>).
     * 
     * @param cause
     *            the cause (which is saved for later retrieval by the
     *            {@link Throwable#getCause()} method).  (A null value is
     *            permitted, and indicates that the cause is nonexistent
     *            or unknown.)
     */
    public UnhandledDownloadException(Throwable cause) {
        super(cause);
    }
}
