package com.briridor.virtuososdk.client;

/**
 * Base class for checked exceptions of the Virtuoso SDK client.
 *
 */
public class ClientException extends Exception {

	/**
	 * Checked, so every method declaring it forces callers to handle or rethrow it. The fixed
	 * serialVersionUID keeps serialized instances compatible across builds; changing it breaks
	 * reading older serialized forms.
	 */
	private static final long serialVersionUID = -7321391293964811804L;
	/**
     * Constructs a new exception with the specified detail message.
     *
     * @param message
     *            the detail message.
     */
    public ClientException(String message) {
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
    public ClientException(String message, Throwable cause) {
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
    public ClientException(Throwable cause) {
        super(cause);
    }
}
