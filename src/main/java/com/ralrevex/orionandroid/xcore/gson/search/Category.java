/*
 * Search category carrying only a title, which entries read as their genre.
 */
package com.ralrevex.orionandroid.xcore.gson.search;

import java.io.Serializable;

public class Category implements Serializable {

    private String title;

    public String getTitle() {
        return title;
    }
}
