/*
 * Builds the stream popup twice, once with a shared profile and once with a personal one, and
 * counts the rows each gets. It then flips the two switches and clicks the link to check what the
 * listener hears.
 */
package com.ralrevex.orionandroid.ui.base.popup;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.view.ContextThemeWrapper;

import com.ralrevex.orionandroid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The favourite rows need a personal profile; the switches and the link report to the listener. */
@RunWith(RobolectricTestRunner.class)
public class HznPopupStreamViewTest {

    private final StringBuilder events = new StringBuilder();

    /**
     * Each call gives a new popup over the application context wrapped in the app theme.
     */
    private HznPopupStreamView newView() {
        return new HznPopupStreamView(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
    }

    @Test
    public void showsRowsForTheProfileAndReportsChoices() {
        HznPopupStreamView shared = newView();
        // With the fourth flag false only two rows are built, so the favourite rows are left out.
        shared.initPopupActions(1, true, true, false, true);
        assertEquals(2, shared.getChildCount());

        HznPopupStreamView view = newView();
        // Streaming starts on, so toggling the first switch reports false.
        view.setStreamingState(true);
        view.initPopupActions(1, true, true, true, true);
        view.setOnStreamItemsClickListener(new HznPopupOnStreamItemsClickListener() {
            public void onStreamableCheckedChange(CompoundButton button, boolean isChecked) { events.append("stream:" + isChecked + " "); }
            public void onMySubscriptionCheckedChange(boolean isChecked) { events.append("favourites:" + isChecked + " "); }
            public void onPersonaliseClick(View anchor) { events.append("personalise"); }
        });
        // Children 1 and 2 are the two switches and child 3 is the link, as the expected log
        // shows.
        assertEquals(4, view.getChildCount());
        ((CompoundButton) view.getChildAt(1)).toggle();
        ((CompoundButton) view.getChildAt(2)).toggle();
        view.getChildAt(3).performClick();
        assertEquals("stream:false favourites:true personalise", events.toString());
    }
}
