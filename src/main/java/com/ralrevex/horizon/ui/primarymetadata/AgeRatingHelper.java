package com.ralrevex.horizon.ui.primarymetadata;

import android.content.Context;

import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * The spoken text of an age rating: the AGELOCKRATING string of the rating ("PG-13" reads
 * AGELOCKRATINGPG13), or the rating itself where there is no such string.
 */
final class AgeRatingHelper {

    private static final String RATING_STRING_PREFIX = "AGELOCKRATING";

    private final Context context;
    @Nullable
    private final String ageRating;

    AgeRatingHelper(Context context, @Nullable String ageRating) {
        this.context = context;
        this.ageRating = ageRating;
    }

    @Nullable
    String getAgeRatingText() {
        if (ageRating == null || ageRating.isEmpty()) {
            return ageRating;
        }
        String key = RATING_STRING_PREFIX + ageRating.toUpperCase(Locale.ROOT).replaceAll("[^A-Z0-9]", "");
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? ageRating : context.getString(id);
    }
}
