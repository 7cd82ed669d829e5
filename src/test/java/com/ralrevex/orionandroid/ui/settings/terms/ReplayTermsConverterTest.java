package com.ralrevex.orionandroid.ui.settings.terms;

import static org.junit.Assert.assertEquals;

import com.ralrevex.orionandroid.xcore.gson.cq5.ReplayTerms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The HTML terms become the plain text of the list row; missing terms an empty one. */
@RunWith(RobolectricTestRunner.class)
public class ReplayTermsConverterTest {

    @Test
    public void convertsHtmlToText() {
        ReplayTerms terms = new ReplayTerms();
        assertEquals("", new ReplayTermsConverter().convert(terms));
        terms.setReplayTerms("<p>Replay <b>7 days</b> &amp; more</p>");
        assertEquals("Replay 7 days & more", new ReplayTermsConverter().convert(terms));
    }
}
