/*
 * Holds the best-match entries of a search, split into persons, providers, movies and series, and
 * TV programs, each in its own list. Both constructors create fresh ArrayLists, so the lists are
 * mutable and the caller's lists are left untouched. The getters hand out those same lists, so
 * callers that modify them change this object. getCount sums the four sizes and isEmpty compares
 * that sum with zero.
 */
package com.ralrevex.orionandroid.viewmodel.search;

import androidx.annotation.NonNull;

import com.ralrevex.orionandroid.xcore.gson.search.MoviesAndSeriesEntry;
import com.ralrevex.orionandroid.xcore.gson.search.PersonEntry;
import com.ralrevex.orionandroid.xcore.gson.search.ProviderEntry;
import com.ralrevex.orionandroid.xcore.gson.search.TvProgramEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BestMatch implements Serializable {
    private final List<PersonEntry> persons;
    private final List<ProviderEntry> providers;
    private final List<MoviesAndSeriesEntry> moviesAndSeries;
    private final List<TvProgramEntry> tvPrograms;

    BestMatch() {
        this.persons = new ArrayList<>();
        this.providers = new ArrayList<>();
        this.moviesAndSeries = new ArrayList<>();
        this.tvPrograms = new ArrayList<>();
    }

    /**
     * Copies each argument into a new ArrayList, so Collections.emptyList() can be passed in and
     * clear() still works on the result.
     */
    BestMatch(@NonNull List<PersonEntry> persons,
              @NonNull List<ProviderEntry> providers,
              @NonNull List<MoviesAndSeriesEntry> moviesAndSeries,
              @NonNull List<TvProgramEntry> tvPrograms) {
        this.persons = new ArrayList<>(persons);
        this.providers = new ArrayList<>(providers);
        this.moviesAndSeries = new ArrayList<>(moviesAndSeries);
        this.tvPrograms = new ArrayList<>(tvPrograms);
    }

    /**
     * Empties all four lists in place; because the getters return these same lists, anyone already
     * holding one sees it empty afterward.
     */
    public void clear() {
        this.persons.clear();
        this.providers.clear();
        this.moviesAndSeries.clear();
        this.tvPrograms.clear();
    }

    /**
     * Total across the four categories; for example, 1 person and 2 TV programs give 3.
     */
    public int getCount() {
        return persons.size() + providers.size() + moviesAndSeries.size() + tvPrograms.size();
    }

    public int getMoviesAndSeriesCount() {
        return moviesAndSeries.size();
    }

    @NonNull
    public List<MoviesAndSeriesEntry> getMoviesAndSeriesEntries() {
        return moviesAndSeries;
    }

    @NonNull
    public List<PersonEntry> getPersonEntries() {
        return persons;
    }

    public int getPersonsCount() {
        return persons.size();
    }

    @NonNull
    public List<ProviderEntry> getProviderEntries() {
        return providers;
    }

    public int getProvidesCount() {
        return providers.size();
    }

    @NonNull
    public List<TvProgramEntry> getTvProgramEntries() {
        return tvPrograms;
    }

    public int getTvProgramsCount() {
        return tvPrograms.size();
    }

    public boolean isEmpty() {
        // True only when all four lists are empty, since the sizes are never negative.
        return getCount() == 0;
    }
}
