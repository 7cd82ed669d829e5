package com.ralrevex.m4w.search.searcher;

import com.ralrevex.m4w.search.presentation.adapter.BaseSearchAdapter;

/**
 * The search screen as the Searcher drives it.
 */
public interface SearcherCallback {
    void changeAdapter(BaseSearchAdapter adapter);

    void hideKeyboard();

    void setInputMoreMessageVisibility(int visibility);

    void setProgressViewVisibility(int visibility);
}
