package com.obteria.activecloak;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obteria.media.ActiveCloakAgent;
import com.obteria.media.ActiveCloakException;
import com.obteria.media.ActiveCloakSendUrlRequestReason;
import com.ralrevex.orionandroid.player.LicenseProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ObteriaLicenseProviderTest {

    private static LicenseProvider provider(final byte[] licence, final LicenseProvider.LicenseAcquisitionException.Type failure,
            final byte[][] challengeSeen) {
        return new LicenseProvider(null, null) {
            @Override
            protected byte[] acquireLicence(byte[] data, String licenseUrl) throws LicenseAcquisitionException {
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
        final byte[][] seen = new byte[1][];
        ActiveCloakAgent agent = new ActiveCloakAgent(RuntimeEnvironment.getApplication());
        byte[] challenge = {1, 2, 3};
        assertTrue(new ObteriaLicenseProvider(agent, provider(new byte[] {9}, null, seen), false)
                .sendUrlRequest(ActiveCloakSendUrlRequestReason.LicenseAcquisition, "url", "POST", challenge));
        assertArrayEquals(challenge, seen[0]);

        try {
            new ObteriaLicenseProvider(agent, provider(null,
                    LicenseProvider.LicenseAcquisitionException.Type.NETWORK_RESPONDED_WITH_ERROR_CODE, seen), false)
                    .sendUrlRequest(ActiveCloakSendUrlRequestReason.LicenseAcquisition, "url", "POST", challenge);
            fail();
        } catch (ActiveCloakException e) {
            assertEquals(4104, e.getResult());
        }
    }
}
