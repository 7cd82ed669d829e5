package com.ixnotec.speechkit;

/**
 * What kind of speech a transaction expects.
 */
public enum RecognitionType {
    DICTATION
}
