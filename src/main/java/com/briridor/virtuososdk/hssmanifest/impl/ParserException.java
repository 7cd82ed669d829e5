package com.briridor.virtuososdk.hssmanifest.impl;

/**
 * A Smooth Streaming manifest that could not be read or is not well formed.
 */
public class ParserException extends Exception
{
    public ParserException(String message)
    {
        super(message);
    }

    public ParserException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
