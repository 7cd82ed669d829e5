/*
 * Checks that AgeRatingHelper turns a known rating code into its age-lock string from the app's
 * resources, and passes a code with no such string through unchanged.
 */
package com.ralrevex.horizon.ui.primarymetadata;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AgeRatingHelperTest {

    @Test
    public void ratingReadsAsItsAgeLockStringOrItselfWhereThereIsNone() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(com.ralrevex.horizon.ui.R.string.AGELOCKRATINGPG13),
                new AgeRatingHelper(context, "PG-13").getAgeRatingText());
        // X99 has no matching string, so the rating text is the input itself.
        assertEquals("X99", new AgeRatingHelper(context, "X99").getAgeRatingText());
    }
}
