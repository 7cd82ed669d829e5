/*
 * Checks that NuanceLanguageMapper.getNuanceLanguage builds a recognizer code from an app country
 * and language, and falls back to a fixed default when the language is empty.
 */
package com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NuanceLanguageMapperTest {

    @Test
    public void theAppsLanguageAndCountryBecomeTheRecognizersCode() {
        assertEquals("nld-NLD", NuanceLanguageMapper.getNuanceLanguage("nl", "nl"));
        // The first argument is the country and the second the language, so "ch" with "DE" gives
        // German for Switzerland; upper-case input is accepted.
        assertEquals("deu-CHE", NuanceLanguageMapper.getNuanceLanguage("ch", "DE"));
        // no language: the recognizer's default
        assertEquals("eng-USA", NuanceLanguageMapper.getNuanceLanguage("nl", ""));
    }
}
