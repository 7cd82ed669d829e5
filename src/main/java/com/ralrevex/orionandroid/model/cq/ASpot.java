/*
 * Holds the A-spot's uri as Gson reads it, and compares and hashes A-spots by that uri alone.
 */
package com.ralrevex.orionandroid.model.cq;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The A-spot of a layout: where its promos are read from.
 */
public class ASpot implements Serializable {
    @SerializedName("uri")
    private String uri;

    public String getUri() {
        return uri;
    }

    @Override
    public boolean equals(Object o) {
        // Equal when both uris are null or both are equal strings; an instance of a subclass also
        // passes the instanceof test.
        return o instanceof ASpot && (uri == null ? ((ASpot) o).uri == null : uri.equals(((ASpot) o).uri));
    }

    @Override
    public int hashCode() {
        // Gives 0 for a null uri, so two A-spots that equals matches also hash alike.
        return uri == null ? 0 : uri.hashCode();
    }
}
