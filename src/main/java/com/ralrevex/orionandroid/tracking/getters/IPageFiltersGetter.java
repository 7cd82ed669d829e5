package com.ralrevex.orionandroid.tracking.getters;

/**
 * A screen whose filters the tracked page reports as its three filter values.
 */
public interface IPageFiltersGetter {

    String getFilter1();

    String getFilter2();

    String getFilter3();
}
