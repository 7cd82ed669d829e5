package com.ralrevex.orionandroid.ui.startup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.preference.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class VersionManagerImplTest {

    @Before
    public void setUp() {
        ContextHolder.set(RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstStartIsANewInstallationUntilTheUpgradeStoresTheVersion() {
        VersionManagerImpl manager = new VersionManagerImpl();
        assertTrue(manager.isNewInstallation());
        assertTrue(manager.isNewVersionOfApp());

        AtomicBoolean launched = new AtomicBoolean();
        manager.upgrade(() -> launched.set(true));

        assertTrue(launched.get());
        assertFalse(manager.isNewInstallation());
        assertFalse(manager.isNewVersionOfApp());
    }

    @Test
    public void anotherStoredVersionIsAnUpdateButNoNewInstallation() {
        PreferenceHelper.set(VersionManagerImpl.APP_VERSION_CODE, 12345L);
        VersionManagerImpl manager = new VersionManagerImpl();

        assertFalse(manager.isNewInstallation());
        assertTrue(manager.isNewVersionOfApp());
    }
}
