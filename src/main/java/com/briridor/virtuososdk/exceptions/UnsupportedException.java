package com.briridor.virtuososdk.exceptions;

import android.annotation.SuppressLint;
import android.os.RemoteException;

/**
 * An exception thrown when unsupported
 * functionality is called.
 */
public class UnsupportedException extends RemoteException
{

	/**
	 * Default generated serial id
	 */
	private static final long serialVersionUID = 4243703336977104237L;

	/**
	 * Creates a default exception.
	 */
	@SuppressLint("NewApi")
	public UnsupportedException() {
		// RemoteException is a checked exception, so, unlike UnImplementedException, callers must
		// declare or catch this one; this fixed message applies when no reason is given.
		super("Functionality not supported in this build.");
	}

	/**
	 * Creates an exception with the specified string message.
	 * @param reason The reason for the exception.
	 */
	@SuppressLint("NewApi")
	public UnsupportedException(String reason) {
		super(reason);
	}
}
