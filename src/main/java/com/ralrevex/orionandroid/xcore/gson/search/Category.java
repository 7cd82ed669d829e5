package com.ralrevex.orionandroid.xcore.gson.search;

/**
 * A search category. Entries use the first category's title as the genre.
 */
public class Category {

    private String title;

    public String getTitle() {
        return title;
    }
}
