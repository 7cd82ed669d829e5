/*
 * Checked Throwable holding only a message; catch (Exception) clauses do not catch it.
 */
package com.ralrevex.orionandroid.fabric;

public class GetDeviceIdException extends Throwable {
    public GetDeviceIdException(String msg) {
        super(msg);
    }
}
