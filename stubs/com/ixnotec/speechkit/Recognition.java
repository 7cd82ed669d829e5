package com.ixnotec.speechkit;

/**
 * A text that the service recognized.
 */
public class Recognition {
    private final String text;

    public Recognition(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
