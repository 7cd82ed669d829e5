/*
 * Adds a uri column to the listing recommendation rows; the inherited ID derivation does not use
 * it.
 */
package com.ralrevex.orionandroid.xcore.impl.model.recommendations;

import by.istin.android.xcore.annotations.dbString;

public class RelatedRecommendationsResult extends ListingRecommendationsResult {
    @dbString
    public static final String URI = "uri";
}
