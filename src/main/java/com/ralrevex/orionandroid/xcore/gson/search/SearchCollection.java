/*
 * Generic page of search entries with an entry count and a total result count.
 */
package com.ralrevex.orionandroid.xcore.gson.search;

import java.io.Serializable;
import java.util.List;

public class SearchCollection<T> implements Serializable {

    private List<T> entries;

    private long entryCount;

    private long totalResults;

    public List<T> getEntries() {
        return entries;
    }

    /**
     * The list size is used when entries is present; the entryCount field is used only when the
     * list is null.
     */
    public long getEntryCount() {
        return entries == null ? entryCount : entries.size();
    }

    /**
     * The narrowing cast keeps the low 32 bits, so a count above Integer.MAX_VALUE wraps.
     */
    public int getSize() {
        return (int) getEntryCount();
    }

    public long getTotalResults() {
        return totalResults;
    }
}
