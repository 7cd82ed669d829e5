/*
 * Checks how the companion helpers turn one app-side playback description into the parameters each
 * kind of external player needs. It also checks how a device's status and name are mapped into a
 * view model, and how a remote key code is mapped to a key name.
 */
package com.ralrevex.orionandroid.externalStreaming.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralrevex.orionandroid.externalStreaming.companion.device.ExternalDevice;
import com.ralrevex.orionandroid.externalStreaming.companion.device.ExternalDeviceStatus;
import com.ralrevex.orionandroid.externalStreaming.companion.device.ExternalPlayerParams;
import com.ralrevex.orionandroid.viewmodel.companiondevice.CompanionPlayerParams;
import com.ralrevex.orionandroid.viewmodel.companiondevice.ICompanionDeviceModel;

import org.junit.Test;

public class CompanionUtilsTest {

    /**
     * A shared builder for a replay (playback type 1); each conversion calls build() on it, so
     * both targets start from identical values.
     */
    private final CompanionPlayerParams.Builder replay = CompanionPlayerParams.builder().setPlaybackType(1)
            .setStationId("station").setStationServiceId("service").setListingId("listing")
            .setListingCridId("crid").setStartTime(1500000L);

    @Test
    public void replayGoesToTheBoxAsEventOnChannelAndToTheCastAsListing() {
        // For the box, the test expects the CRID as the id, the station service id as the extra
        // id, and the start time carried over unchanged.
        ExternalPlayerParams box = CompanionUtils.buildEosBoxPlayerParams(replay.build());
        assertEquals("crid", box.getId());
        assertEquals("service", box.getExtraId());
        assertEquals(Long.valueOf(1500000L), box.getStartTime());

        // For the cast target, the plain listing id is used and no extra id is set.
        ExternalPlayerParams cast = CompanionUtils.buildChromecastPlayerParams(replay.build());
        assertEquals("listing", cast.getId());
        assertNull(cast.getExtraId());
    }

    @Test
    public void boxStatusAndRemoteKeysAreMapped() {
        ICompanionDeviceModel model = CompanionUtils.buildCompanionDeviceDetails("Mediabox",
                new ExternalDevice("id", "Living room", ExternalDeviceStatus.ONLINE_SLEEP));
        // An ONLINE_SLEEP device is expected to map to status code 1, with its name passed through
        // unchanged.
        assertEquals(1, model.getDeviceStatus());
        assertEquals("Living room", model.getDeviceName());
        // Key code 2 is expected to name the left arrow key, and a null device is expected to give
        // no model at all.
        assertEquals("ArrowLeft", CompanionUtils.buildRemoteKey(2));
        assertNull(CompanionUtils.buildCompanionDeviceDetails("Chromecast", null));
    }
}
