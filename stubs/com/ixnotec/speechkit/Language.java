package com.ixnotec.speechkit;

/**
 * A language of recognition, as the service names it, such as "eng-USA".
 */
public class Language {
    private final String code;

    public Language(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return code;
    }
}
