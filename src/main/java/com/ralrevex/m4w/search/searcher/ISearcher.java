package com.ralrevex.m4w.search.searcher;

/**
 * Runs the search screen's queries for the selected tab.
 */
public interface ISearcher {
    void clearAdapters();

    /**
     * @param id the loader id of the selected tab, videos or channels.
     */
    void onChangeLoaderState(int id);

    void onCriteriaChanged(String criteria);

    void onDestroy();
}
