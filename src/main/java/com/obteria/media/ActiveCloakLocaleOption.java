package com.obteria.media;

/**
 * An audio or subtitle track that a stream offers: its description and its language id.
 */
public class ActiveCloakLocaleOption {

    private final String description;
    private final String languageId;

    public ActiveCloakLocaleOption(String description, String languageId) {
        this.description = description;
        this.languageId = languageId;
    }

    public String getDescription() {
        return description;
    }

    public String getLanguageId() {
        return languageId;
    }
}
