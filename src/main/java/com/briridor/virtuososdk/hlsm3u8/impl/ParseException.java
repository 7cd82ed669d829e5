/*
 * Reports a playlist parse failure with the offending line text and its line number, both fixed at
 * construction and prepended to the message.
 */
package com.briridor.virtuososdk.hlsm3u8.impl;

/**
 * Thrown whenever a playlist parse exception occurs.
 *
 */
public class ParseException extends Exception {

	private static final long serialVersionUID = 3563213770414066457L;
  
  private final String line;
  private final int lineNumber;

  public ParseException(String line, int lineNumber, String message) {
    super(message);
    this.line = line;
    this.lineNumber = lineNumber;
  }

  public ParseException(String line, int lineNumber, Throwable cause) {
    super(cause);
    this.line = line;
    this.lineNumber = lineNumber;
  }

  public String getLine() {
    return line;
  }

  public int getLineNumber() {
    return lineNumber;
  }

  @Override
  public String getMessage() {
    return "Error at line "
        + getLineNumber()
        + ": "
        + getLine()
        + "\n"
        + super.getMessage();
  }
}
