/*
 * Drives AppBarStateChangeListener by hand with a series of offsets and checks that onStateChanged
 * fires only when the derived state differs from the last one reported. Five offsets give three
 * reports.
 */
package com.ralrevex.ui.bar;

import static org.junit.Assert.assertEquals;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.appbar.AppBarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppBarStateChangeListenerTest {

    @Test
    public void onlyChangesOfTheStateAreReported() {
        // AppBarLayout needs a Material Components theme, so the application context is wrapped in
        // one.
        AppBarLayout appBar = new AppBarLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                com.google.android.material.R.style.Theme_MaterialComponents));
        List<AppBarStateChangeListener.State> states = new ArrayList<>();
        AppBarStateChangeListener listener = new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(@NonNull AppBarLayout appBarLayout, @NonNull State state) {
                states.add(state);
            }
        };
        listener.onOffsetChanged(appBar, 0);
        // The repeated offset 0 reports nothing, since the state is still EXPANDED.
        listener.onOffsetChanged(appBar, 0);
        // An app bar without scrolling children has no range: any offset collapses it.
        listener.onOffsetChanged(appBar, -12);
        // -20 keeps the bar COLLAPSED, so nothing new is reported; the return to 0 gives EXPANDED
        // again as the third entry.
        listener.onOffsetChanged(appBar, -20);
        listener.onOffsetChanged(appBar, 0);
        assertEquals(java.util.Arrays.asList(AppBarStateChangeListener.State.EXPANDED,
                AppBarStateChangeListener.State.COLLAPSED, AppBarStateChangeListener.State.EXPANDED), states);
    }
}
