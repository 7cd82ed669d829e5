package com.ralrevex.orionandroid.offline;

import com.ralrevex.orionandroid.extensions.util.StringUtil;

/**
 * Puts an episode's series text and its provider on one line, leaving out whichever is empty.
 */
public final class OfflineProviderFormatter {

    static final String SEPARATOR = " | ";

    private OfflineProviderFormatter() {
    }

    public static String formatSeriesData(String seriesData, String providerTitle) {
        if (StringUtil.isEmpty(seriesData)) {
            return StringUtil.isEmpty(providerTitle) ? "" : providerTitle;
        }
        if (StringUtil.isEmpty(providerTitle)) {
            return seriesData;
        }
        return seriesData + SEPARATOR + providerTitle;
    }
}
