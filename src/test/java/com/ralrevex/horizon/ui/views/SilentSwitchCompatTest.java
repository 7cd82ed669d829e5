/*
 * Checks that silentlySetChecked flips the switch without firing the registered
 * OnCheckedChangeListener, and that an ordinary setChecked afterwards still reaches that listener.
 */
package com.ralrevex.horizon.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.R;
import androidx.appcompat.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SilentSwitchCompatTest {

    @Test
    public void silentlySetCheckedChangesTheStateWithoutTellingTheListener() {
        // AppCompat widgets read attributes from an AppCompat theme, so the application context is
        // wrapped in Theme_AppCompat.
        SilentSwitchCompat compat = new SilentSwitchCompat(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_AppCompat));
        AtomicInteger calls = new AtomicInteger();
        compat.setOnCheckedChangeListener((button, checked) -> calls.incrementAndGet());

        compat.silentlySetChecked(true);
        assertTrue(compat.isChecked());
        // Zero calls shows the listener was kept out of the silent change.
        assertEquals(0, calls.get());

        // The listener is back for the user's own changes.
        compat.setChecked(false);
        // The count rises to exactly one, so the silent call did not leave the listener detached.
        assertEquals(1, calls.get());
    }
}
