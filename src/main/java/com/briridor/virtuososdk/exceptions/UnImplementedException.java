package com.briridor.virtuososdk.exceptions;

/**
 * RuntimeException to be thrown in case a function isn't yet implemented.
 */
public class UnImplementedException extends RuntimeException
{
	/**
	 * Default generated serial id
	 */
	private static final long serialVersionUID = 192840355437740867L;

	/**
	 * Creates a default exception.
	 */
	public UnImplementedException() {
		// Unchecked, so callers need not declare it; this fixed message is used when no reason is
		// given.
		super("Not Implmeneted in this version");
	}

	/**
	 * Creates an exception with the specified string message.
	 * @param reason The reason for the exception.
	 */
	public UnImplementedException(String reason) {
		super(reason);
	}

}
