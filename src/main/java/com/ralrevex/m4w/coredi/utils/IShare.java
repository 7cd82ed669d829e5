package com.ralrevex.m4w.coredi.utils;

/**
 * Shares a web link through the host application.
 */
public interface IShare {

    void onShare(String webUrl, String title, String description, String imageUrl);

    /**
     * @return the web site's base URL that shared links start with
     */
    String getBaseUrl();
}
