/*
 * Shared contract for the movie and series, person, provider and TV program search entries:
 * whether an entry is flagged as a best match.
 */
package com.ralrevex.orionandroid.xcore.gson.search;

public interface IEntry {

    boolean isBestMatch();
}
