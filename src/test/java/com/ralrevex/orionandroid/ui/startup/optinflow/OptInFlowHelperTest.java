/*
 * Calls OptInFlowHelper.getOptInFlowState with WebSession objects parsed by Gson from small JSON
 * strings and an optional OptIn answer, and checks which screen state comes out.
 */
package com.ralrevex.orionandroid.ui.startup.optinflow;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.ralrevex.m4w.core.models.OptIn;
import com.ralrevex.orionandroid.model.websession.WebSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The terms come first; the recommendations consent follows while nobody has answered it, then the
 * SKO consent while the session holds no answer.
 */
@RunWith(RobolectricTestRunner.class)
public class OptInFlowHelperTest {

    private static WebSession session(String json) {
        return new Gson().fromJson(json, WebSession.class);
    }

    @Test
    public void picksTheNextOptInScreen() {
        // The recommendations consent with status noOptInSet, as nested in the session JSON.
        String unanswered = "{\"profileSettings\":{\"optIn\":{\"recommendations\":{\"status\":\"noOptInSet\"}}}}";

        assertEquals(OptInFlowHelper.STATE_TERMS,
                OptInFlowHelper.getOptInFlowState(session("{\"isOptInRequired\":true," + unanswered.substring(1)), null));
        assertEquals(OptInFlowHelper.STATE_RECOMMENDATIONS, OptInFlowHelper.getOptInFlowState(session(unanswered), null));

        OptIn answered = new OptIn();
        answered.setRecommendationOptIn(false);
        // An OptIn answer counts even when it declines, so the state is STATE_NONE.
        assertEquals(OptInFlowHelper.STATE_NONE, OptInFlowHelper.getOptInFlowState(session(unanswered), answered));
        // An empty session has neither flag nor profile settings, giving STATE_NONE.
        assertEquals(OptInFlowHelper.STATE_NONE, OptInFlowHelper.getOptInFlowState(session("{}"), null));
        assertEquals(OptInFlowHelper.STATE_SKO, OptInFlowHelper.getOptInFlowState(
                session("{\"profileSettings\":{\"optIn\":{\"sko\":{\"status\":\"noOptInSet\"}}}}"), null));
    }
}
