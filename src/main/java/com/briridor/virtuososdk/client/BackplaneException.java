package com.briridor.virtuososdk.client;

/**
 * Base class for all Backplane Exceptions
 *
 */
public class BackplaneException extends ClientException {

	/**
	 * Being a ClientException subclass, this is checked, so code catching ClientException also
	 * catches it. The fixed serialVersionUID keeps serialized instances readable across builds;
	 * change it only when the serialized form is meant to break.
	 */
	private static final long serialVersionUID = -1526835381881968412L;

	/**
     * Constructs a new exception with the specified detail message.
     *
     * @param message
     *            the detail message.
     */
    public BackplaneException(String message) {
        // The cause stays unset here, so Throwable.initCause can still attach one, exactly once,
        // later.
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
    public BackplaneException(String message, Throwable cause) {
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
    public BackplaneException(Throwable cause) {
        super(cause);
    }
}
