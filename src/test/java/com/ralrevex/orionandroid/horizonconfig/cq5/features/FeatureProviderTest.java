/*
 * Checks that looking up a feature by its class returns that feature with its configured flag, and
 * that the lookup still gives a feature, switched off, when there is no features object.
 */
package com.ralrevex.orionandroid.horizonconfig.cq5.features;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrevex.orionandroid.model.cq5.features.CalendarReminder;
import com.ralrevex.orionandroid.model.cq5.features.Features;
import com.ralrevex.orionandroid.model.cq5.features.InstagramShare;
import com.ralrevex.orionandroid.model.cq5.features.LongPressWithActionMenu;
import com.ralrevex.orionandroid.model.cq5.features.MostWatchedOnDevice;

import org.junit.Test;

public class FeatureProviderTest {

    @Test
    public void configuredFeatureIsTakenAndAMissingOneIsOff() {
        // MostWatchedOnDevice is built with no argument; the only assertion on it is the lookup
        // with null features.
        Features features = new Features(new CalendarReminder(true), new InstagramShare(false),
                new LongPressWithActionMenu(true), new MostWatchedOnDevice());

        assertTrue(FeatureProvider.get(features, CalendarReminder.class).isEnabled());
        assertFalse(FeatureProvider.get(features, InstagramShare.class).isEnabled());
        // With null features the lookup must still return an object, since isEnabled() is called
        // on the result.
        assertFalse(FeatureProvider.get(null, MostWatchedOnDevice.class).isEnabled());
    }
}
