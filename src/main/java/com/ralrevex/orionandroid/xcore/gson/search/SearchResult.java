/*
 * Search response split by kind into four collections: movies and series, persons, providers and
 * TV programs. Each getter returns its collection exactly as parsed, which is null when the JSON
 * lacks that key.
 */
package com.ralrevex.orionandroid.xcore.gson.search;

import java.io.Serializable;

public class SearchResult implements Serializable {

    private SearchCollection<MoviesAndSeriesEntry> moviesAndSeries;

    private SearchCollection<PersonEntry> persons;

    private SearchCollection<ProviderEntry> providers;

    private SearchCollection<TvProgramEntry> tvPrograms;

    public SearchCollection<MoviesAndSeriesEntry> getMoviesAndSeries() {
        return moviesAndSeries;
    }

    public SearchCollection<PersonEntry> getPersons() {
        return persons;
    }

    public SearchCollection<ProviderEntry> getProviders() {
        return providers;
    }

    public SearchCollection<TvProgramEntry> getTvPrograms() {
        return tvPrograms;
    }
}
