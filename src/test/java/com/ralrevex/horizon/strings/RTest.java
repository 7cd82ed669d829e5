/*
 * Checks that ids from this package's R equal those of the generated R, and that under Robolectric
 * they resolve to the expected string, plural and entry name.
 */
package com.ralrevex.horizon.strings;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RTest {

    @Test
    public void fixedIdsNameTheSameResourcesAsTheGeneratedR() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();

        assertEquals(com.ralrevex.orionandroid.R.string.ASSET_NOT_PLAYABLE_HEADER, R.string.ASSET_NOT_PLAYABLE_HEADER);
        assertEquals("Can't play this", resources.getString(R.string.ASSET_NOT_PLAYABLE_HEADER));
        // Quantity 2 selects the plural form "days".
        assertEquals("days", resources.getQuantityString(R.plurals.number_of_days, 2));
        // An id from another module's R still resolves to its own entry name.
        assertEquals("default_version_code",
                resources.getResourceEntryName(com.briridor.virtuososdk.R.integer.default_version_code));
    }
}
