/*
 * Checks Gson parsing of session JSON into customer and profile settings, the string-to-enum
 * lookups for box type and LDVR recording result, and how the recommendations opt-in state changes
 * when it is set.
 */
package com.ralrevex.orionandroid.model.websession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.ralrevex.orionandroid.model.dvr.BoxType;
import com.ralrevex.orionandroid.model.mqtt.ldvr.LdvrRecordingResultType;

import org.junit.Test;

public class CustomerParsingTest {

    @Test
    public void sessionJsonGivesBoxTypeAndStatusCodes() {
        Customer customer = new Gson().fromJson(
                "{\"stbType\":\"D4A\",\"status\":[\"UNRESTRICTED_VIP\"],\"householdId\":\"h1\"}", Customer.class);
        // The JSON value D4A is expected to map to the D_4_A constant, and the status string to
        // its status code.
        assertEquals(BoxType.D_4_A, customer.getStbType());
        assertTrue(customer.getStatus().contains(CustomerStatusCodes.UNRESTRICTED_VIP));
        // safeValueOf falls back to NONE for an unknown name, and accepts lowercase eos for EOS.
        assertEquals(BoxType.NONE, BoxType.safeValueOf("unknown"));
        assertEquals(BoxType.EOS, BoxType.safeValueOf("eos"));
    }

    @Test
    public void recommendationsOptInFollowsStatus() {
        ProfileSettings settings = new Gson().fromJson(
                "{\"optIn\":{\"recommendations\":{\"status\":\"noOptInSet\"}}}", ProfileSettings.class);
        RecommendationsOptInParam param = settings.getOptInSettings().getRecommendations();
        assertTrue(param.isNoOptInSet());
        // Setting opted-in to false turns the noOptInSet state into opted out, not back to unset.
        param.setOptedIn(false);
        assertTrue(param.isOptedOut());
        assertFalse(param.isOptedIn());
    }

    @Test
    public void unknownLdvrResultIsNeitherSuccessNorTimeout() {
        assertEquals(LdvrRecordingResultType.SUCCESS, LdvrRecordingResultType.resolveType("SUCCESS"));
        // A null result name is expected to resolve to UNKNOWN rather than throw.
        assertEquals(LdvrRecordingResultType.UNKNOWN, LdvrRecordingResultType.resolveType(null));
    }
}
