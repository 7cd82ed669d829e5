package com.ralrevex.orionandroid.ui.countrySelect;

/**
 * What the country screen does with the selected country: switch to it, ask again, and let go of
 * its activity and view.
 */
interface ISelectedCountryControl {

    void onUpdateCheckResumed();

    void onCountryChanged(String oldCountryCode, String newCountryCode);

    void onActivityDetached();

    void onViewDetached();

    void showCountryDialog();
}
