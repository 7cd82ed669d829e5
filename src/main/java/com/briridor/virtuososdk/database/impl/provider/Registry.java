package com.briridor.virtuososdk.database.impl.provider;

import android.net.Uri;

/**
 * The registry table: name and value pairs of the engine's state.
 */
public final class Registry {

    private Registry() {
    }

    /** The columns of the table; the table's rows live under CONTENT_URI. */
    public static final class RegistryColumns {

        private RegistryColumns() {
        }

        /** The name and value columns, in the order the registry reads them. */
        public static final String[] DEFAULT_PROJECTION = {"name", "value"};

        /** The uri of the table in the content provider of the given authority. */
        public static Uri CONTENT_URI(String authority) {
            return Uri.parse("content://" + authority + "/registry");
        }
    }
}
