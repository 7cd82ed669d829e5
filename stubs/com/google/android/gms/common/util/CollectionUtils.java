/*
 * Stand-in for Google Play services' CollectionUtils (com.google.android.gms.common.util), which
 * no registry serves.
 */
package com.google.android.gms.common.util;

import java.util.Collection;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
