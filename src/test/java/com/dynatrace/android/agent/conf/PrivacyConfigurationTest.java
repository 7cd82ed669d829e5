/*
 * Walks one PrivacyConfiguration through its settings. Built with true, it collects nothing of
 * type ERROR until a data collection level is chosen. PERFORMANCE admits ERROR but not
 * USER_ACTION, and CRASH also needs crash reporting confirmed. Built with false, it collects
 * USER_ACTION with no level set.
 */
package com.dynatrace.android.agent.conf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dynatrace.android.agent.EventType;

import org.junit.Test;

public class PrivacyConfigurationTest {

    @Test
    public void optedInUserAllowsEventsUpToTheChosenLevelAndCrashesOnlyWhenConfirmed() {
        PrivacyConfiguration privacy = new PrivacyConfiguration(true);
        assertFalse(privacy.shouldCollectEvent(EventType.ERROR));
        privacy.setDataCollectionLevel(DataCollectionLevel.PERFORMANCE);
        assertTrue(privacy.shouldCollectEvent(EventType.ERROR));
        assertFalse(privacy.shouldCollectEvent(EventType.USER_ACTION));
        assertFalse(privacy.shouldCollectEvent(EventType.CRASH));
        privacy.setCrashReportingConfirmed(true);
        assertTrue(privacy.shouldCollectEvent(EventType.CRASH));
        assertTrue(new PrivacyConfiguration(false).shouldCollectEvent(EventType.USER_ACTION));
    }
}
