/*
 * Checks that an Actions value survives a round trip through JsonHelper's JSON and that parsing a
 * partial object leaves every unnamed field at its default.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralrevex.orionandroid.horizonconfig.util.JsonHelper;
import com.ralrevex.orionandroid.interfaces.titlecard.Action;
import com.ralrevex.orionandroid.interfaces.titlecard.ActionParamsItemType;

import org.junit.Test;

public class ActionsTest {

    @Test
    public void actionsGoThroughTheAppsJsonAndMissingFlagsReadAsOff() {
        Actions actions = Actions.builder()
                .setWatchActionAvailable(true)
                .setReplayEntitledActionAvailable(true)
                .setRecordingAction(new Action("listing-1", ActionParamsItemType.LISTING))
                .build();

        String json = JsonHelper.objectToJsonString(actions);
        // The round trip relies on Actions having value equality, since assertEquals compares a
        // freshly parsed instance with the built one.
        assertEquals(actions, JsonHelper.stringToObject(Actions.class, json));

        // The object names only shareActionAvailable plus an unknown "other" array; the test
        // expects the unknown key to be ignored, the absent boolean to read false and the absent
        // action to read null.
        Actions partial = JsonHelper.stringToObject(Actions.class, "{\"shareActionAvailable\":true,\"other\":[1]}");
        assertTrue(partial.isShareActionAvailable());
        assertFalse(partial.isWatchActionAvailable());
        assertNull(partial.getRecordingAction());
    }
}
