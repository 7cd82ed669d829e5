/*
 * Checked Throwable holding only a message; catch (Exception) clauses do not catch it.
 */
package com.ralrevex.orionandroid.fabric;

public class PlayException extends Throwable{
    public PlayException(String msg){
        super(msg);
    }
}
