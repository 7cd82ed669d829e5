/*
 * Checks that PlayerNavigator.startPlayback starts PlayerActivity for a result from the given
 * activity, with request code 101 and the params' id in the "PARAMS" bundle extra. Robolectric's
 * shadow records the started intent instead of launching the player.
 */
package com.ralrevex.orionandroid.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ralrevex.orionandroid.model.asset.VideoAssetType;
import com.ralrevex.orionandroid.ui.activity.PlayerActivity;
import com.ralrevex.orionandroid.viewmodel.player.PlayerParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerNavigatorTest {

    @Test
    public void playerIsStartedForAResultWithTheParams() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();

        PlayerNavigator.startPlayback(activity, PlayerParams.builder().setId("station").setType(0)
                .setAssetType(VideoAssetType.ORION_HSS).build());

        // The shadow returns the next recorded start together with its request code.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PlayerActivity.class.getName(), started.intent.getComponent().getClassName());
        // The caller must match this request code when the player's result comes back.
        assertEquals(101, started.requestCode);
        assertEquals("station", started.intent.getBundleExtra("PARAMS").getString("id"));
    }
}
