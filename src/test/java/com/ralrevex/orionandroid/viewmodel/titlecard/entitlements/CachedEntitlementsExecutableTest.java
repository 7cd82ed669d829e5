/*
 * Checks how permissionModelOf turns an entitled flag and a comma-separated permission string into
 * an IPermissionModel.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.entitlements;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CachedEntitlementsExecutableTest {

    @Test
    public void storedPermissionsDecideReplayRestartAndSeeking() {
        // With "replay,scrub" the test expects replay plus fast-forward and skip-backward but not
        // restart, which the "restart" string grants along with playback.
        IPermissionModel scrub = CachedEntitlementsExecutable.permissionModelOf(true, "replay,scrub");
        IPermissionModel plain = CachedEntitlementsExecutable.permissionModelOf(true, "restart");
        // A false flag with a null string must deny both playback and pause.
        IPermissionModel refused = CachedEntitlementsExecutable.permissionModelOf(false, null);

        assertTrue(scrub.isReplayEntitled() && scrub.isFastForwardEntitled() && scrub.isSkipBackwardEntitled());
        assertFalse(scrub.isRestartEntitled());
        assertTrue(plain.isRestartEntitled() && plain.isPlaybackEntitled());
        assertFalse(plain.isFastForwardEntitled() || plain.isReplayEntitled());
        assertFalse(refused.isPlaybackEntitled() || refused.isPauseEntitled());
    }
}
