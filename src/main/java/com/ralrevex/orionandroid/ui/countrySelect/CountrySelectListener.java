/*
 * Receives the tapped country, and the checked country each time its row binds.
 */
package com.ralrevex.orionandroid.ui.countrySelect;

interface CountrySelectListener {
    void selectedCountry(Country selectedCountry);

    void initialCountry(Country initialCountry);
}
