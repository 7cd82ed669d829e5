package com.ralrevex.orionandroid.executors;

/**
 * Thrown when a request is dropped on purpose; ExecutableCall then tells no subscriber.
 */
public class CallInterruptedException extends RuntimeException {

    public CallInterruptedException() {
        super();
    }
}
