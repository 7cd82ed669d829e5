/*
 * Drives ObteriaLicenseProvider.sendUrlRequest with a stub LicenseProvider and checks both
 * outcomes. A licence returned for the challenge makes the call return true. A
 * LicenseAcquisitionException comes back as an ActiveCloakException carrying a numeric result.
 * Before either call, the test prepares application state through ContextHolder, PreferenceHelper
 * and XCoreHelper.
 */
package com.obteria.activecloak;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obteria.media.ActiveCloakAgent;
import com.obteria.media.ActiveCloakException;
import com.obteria.media.ActiveCloakSendUrlRequestReason;
import com.ralrevex.orionandroid.player.LicenseProvider;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import by.istin.android.xcore.preference.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.XCoreHelper;

@RunWith(RobolectricTestRunner.class)
public class ObteriaLicenseProviderTest {

    /**
     * A stub whose base constructor gets nulls. Its acquireLicence stores the challenge in
     * challengeSeen[0], throws with the given type when failure is non-null, and otherwise returns
     * licence.
     */
    private static LicenseProvider provider(final byte[] licence, final LicenseProvider.LicenseAcquisitionException.Type failure,
            final byte[][] challengeSeen) {
        return new LicenseProvider(null, null) {
            @Override
            protected byte[] acquireLicence(byte[] data, String licenseUrl) throws LicenseAcquisitionException {
                // Stored before the failure check, so the challenge is visible even on the failing
                // path.
                challengeSeen[0] = data;
                if (failure != null) {
                    throw new LicenseAcquisitionException(failure);
                }
                return licence;
            }
        };
    }

    @Test
    public void licenceOfTheChallengeReachesTheAgentAndAFailureBecomesItsCode() throws Exception {
        // the licence URL is built from the back office's settings
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.set(app);
        PreferenceHelper.set("countryCode", "nl");
        // Registered under SYSTEM_SERVICE_KEY, so that lookups of that service get this stub and
        // its fixed values.
        XCoreHelper.get().registerAppService(HorizonConfig.SYSTEM_SERVICE_KEY, new HorizonConfig(app) {
            @Override public String getBackOfficeBaseUrl(String brandName) { return "http://localhost"; }
            @Override public String getBuildConfigUrl() { return ""; }
            @Override public String getBrand() { return "vtr"; }
            @Override public Integer getBuildVersion() { return 1; }
            @Override public String getCountrySuffix() { return ""; }
            @Override public String getDrmDeviceId() { return "drm"; }
            @Override public String getLocalDeviceId() { return "device"; }
            @Override public String getPrefixCQ5() { return ""; }
            @Override public String getSuffixCQ5() { return ""; }
            @Override public boolean isDebug() { return false; }
            @Override public boolean isLarge() { return false; }
        });
        // One slot shared by both providers; the second call overwrites what the first stored.
        final byte[][] seen = new byte[1][];
        ActiveCloakAgent agent = new ActiveCloakAgent(app);
        byte[] challenge = {1, 2, 3};
        // The stub licence is the single byte 9, and sendUrlRequest must return true for it.
        assertTrue(new ObteriaLicenseProvider(agent, provider(new byte[] {9}, null, seen), false)
                .sendUrlRequest(ActiveCloakSendUrlRequestReason.LicenseAcquisition, "url", "POST", challenge));
        // The challenge reaches acquireLicence unchanged.
        assertArrayEquals(challenge, seen[0]);

        try {
            new ObteriaLicenseProvider(agent, provider(null,
                    LicenseProvider.LicenseAcquisitionException.Type.NETWORK_RESPONDED_WITH_ERROR_CODE, seen), false)
                    .sendUrlRequest(ActiveCloakSendUrlRequestReason.LicenseAcquisition, "url", "POST", challenge);
            fail();
        } catch (ActiveCloakException e) {
            // The failure type NETWORK_RESPONDED_WITH_ERROR_CODE must come back as result 4104.
            // fail() above catches a call that returns normally.
            assertEquals(4104, e.getResult());
        }
    }
}
