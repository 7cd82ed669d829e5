/*
 * Person search hit with an id, a name and a best-match flag.
 */
package com.ralrevex.orionandroid.xcore.gson.search;

import androidx.annotation.Nullable;

import java.io.Serializable;

public class PersonEntry implements IEntry, Serializable {

    private String id;

    private boolean isBestMatch;

    private String name;

    public String getId() {
        return id;
    }

    /**
     * Always returns null, so callers must handle a person without a picture.
     */
    @Nullable
    public String getImage() {
        return null;
    }

    public String getName() {
        return name;
    }

    public boolean isBestMatch() {
        return isBestMatch;
    }
}
