package com.briridor.virtuososdk.database.impl.provider;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for values the provider stores as text.
 */
public final class Utility {

    private Utility() {
    }

    /**
     * Splits a comma separated value into its entries, in order, trimmed; an empty entry stays
     * as an empty string so later entries keep their index. Null or empty text gives an empty list.
     */
    public static List<String> csvToList(String csv) {
        List<String> list = new ArrayList<String>();
        if (csv == null || csv.isEmpty())
            return list;
        for (String entry : csv.split(",", -1))
            list.add(entry.trim());
        return list;
    }
}
