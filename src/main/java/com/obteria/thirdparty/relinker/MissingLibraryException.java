package com.obteria.thirdparty.relinker;

/**
 * No copy of the native library could be found, neither installed nor in the APK.
 */
public class MissingLibraryException extends RuntimeException {
    public MissingLibraryException(String message, Throwable cause) {
        super(message, cause);
    }
}
