/*
 * Round-trips an offline configuration through the offline preferences store. A configuration
 * parsed with Gson from server-style JSON is saved, read back as an equal object, keeps the values
 * it carried and falls back to defaults for keys it lacked.
 */
package com.ralrevex.orionandroid.offline.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import by.istin.android.xcore.ContextHolder;

import com.google.gson.Gson;
import com.ralrevex.orionandroid.model.settings.IOfflineConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfflinePreferencesTest {

    @Test
    public void savedCountryConfigurationIsReadBackWithItsLimits() {
        // Gives ContextHolder the test application for the preferences store to use.
        ContextHolder.set(RuntimeEnvironment.getApplication());
        // The JSON sets only three keys, so every other setting of the data class stays at its
        // default.
        IOfflineConfiguration fromServer = new Gson().fromJson(
                "{\"totalMoviesDownloads\":5,\"ReplayTV.offlineEnabled\":true,\"backplaneUrl\":\"https://localhost/bp\"}",
                OfflineConfigurationData.class);

        OfflinePreferences.saveOfflineAppConfiguration(fromServer);
        IOfflineConfiguration stored = OfflinePreferences.getAppConfiguration();

        assertEquals(fromServer, stored);
        assertEquals(5, stored.getMaximumMoviesPerDevice());
        assertTrue(stored.isReplayDownloadsEnabledInCountry());
        // Keys that the server left out keep their defaults.
        assertEquals(512, stored.getMinimalHeadroom());
    }
}
