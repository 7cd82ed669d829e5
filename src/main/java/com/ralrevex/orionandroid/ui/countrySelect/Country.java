package com.ralrevex.orionandroid.ui.countrySelect;

/**
 * A country that the app can run in: its shown name and its country code.
 */
public class Country {

    final String name;
    final String code;

    public Country(final String name, final String code) {
        this.name = name;
        this.code = code;
    }
}
