/*
 * Storage for CQ objects keyed by country code and language. getCQ returns null when nothing is
 * stored for the pair, and insertOrReplace overwrites any earlier entry.
 */
package com.ralrevex.orionandroid.viewmodel.cq.layout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.model.cq.CQ;

public interface ICQCache {
    @Nullable
    CQ getCQ(String countryCode, String oespLanguage);

    void insertOrReplace(@NonNull CQ cq, @NonNull String countryCode, @NonNull String oespLanguage);
}
