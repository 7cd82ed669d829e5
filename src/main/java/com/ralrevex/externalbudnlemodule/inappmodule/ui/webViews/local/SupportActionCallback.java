package com.ralrevex.externalbudnlemodule.inappmodule.ui.webViews.local;

import java.io.UnsupportedEncodingException;

/**
 * What the local flow's page asks of the screen around it: the spinner, the title, a key-value
 * store, and word of each loaded page.
 */
public interface SupportActionCallback {
    void clearStore();

    void hideActivity();

    void onUrlLoaded(String url);

    void resetTitle(String title);

    String restore(String key) throws UnsupportedEncodingException;

    void save(String key, String value) throws UnsupportedEncodingException;

    void showActivity(String title);
}
