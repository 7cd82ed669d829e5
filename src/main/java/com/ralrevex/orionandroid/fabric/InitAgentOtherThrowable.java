/*
 * Checked Throwable holding only a message; catch (Exception) clauses do not catch it.
 */
package com.ralrevex.orionandroid.fabric;

public class InitAgentOtherThrowable extends Throwable {
    public InitAgentOtherThrowable(String msg) {
        super(msg);
    }
}
