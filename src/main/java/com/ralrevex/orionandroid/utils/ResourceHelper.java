/*
 * Returns the country data and country name arrays from resources. Each gets an extra Belgium
 * entry at the end when the universal configuration runs the "all_c" flavor.
 */
package com.ralrevex.orionandroid.utils;

import android.content.Context;

import com.ralrevex.orionandroid.BuildConfig;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.componentprovider.settings.IConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ResourceHelper {
    /**
     * Evaluated once at class load. Both methods append at the end under this same flag, so if the
     * two resource arrays are equally long, data and names stay paired by index.
     */
    private static final boolean devCountryEnabled = IConfiguration.Impl.get().isUniversal() && "all_c".equalsIgnoreCase(BuildConfig.FLAVOR);

    public static String[] getCountriesData(Context context) {
        List<String> counties = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.COUNTRY_DATA)));

        if (devCountryEnabled) {
            counties.add("BE,be,belgium");
        }

        return counties.toArray(new String[0]);
    }

    public static String[] getCountriesName(Context context) {
        List<String> countries = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.COUNTRY_NAMES)));
        if (devCountryEnabled) {
            countries.add(context.getResources().getString(R.string.COUNTRY_SEL_BE) + "(dev only)");
        }
        return countries.toArray(new String[0]);
    }
}
