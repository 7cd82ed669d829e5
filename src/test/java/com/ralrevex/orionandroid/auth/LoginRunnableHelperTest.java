/*
 * Checks under Robolectric, with a real Activity, that an action stored in the shared login helper
 * runs once when the helper is started with the LOGIN_RUNNABLE_ENABLED flag, is dropped after that
 * run, and leaves the activity's result as RESULT_OK.
 */
package com.ralrevex.orionandroid.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class LoginRunnableHelperTest {

    /** The action a login was started for runs once the login succeeds, and only once. */
    @Test
    public void keptActionRunsOnceAfterLogin() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger runs = new AtomicInteger();
        LoginRunnableHelper helper = LoginRunnableHelper.getInstance();
        helper.setRunnable(runs::incrementAndGet);

        helper.startRunnable(activity, new Intent().putExtra("LOGIN_RUNNABLE_ENABLED", true));
        // The second call carries no flag, and the count must stay at 1, so the action must not
        // still be held after the first run.
        helper.startRunnable(activity, new Intent());

        assertEquals(1, runs.get());
        assertFalse(helper.withRunnable());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
