package com.ixnotec.speechkit;

/**
 * How recording ends by itself: after a short or a long pause in speech.
 */
public enum DetectionType {
    Short, Long
}
