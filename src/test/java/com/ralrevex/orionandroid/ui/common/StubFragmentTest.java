/*
 * Shows the stub fragment with and without a header and checks which text views its root holds and
 * in what order.
 */
package com.ralrevex.orionandroid.ui.common;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StubFragmentTest {

    /**
     * Each call starts a new activity and adds the fragment with commitNow, so its view exists
     * when requireView runs.
     */
    private ViewGroup show(StubFragmentParams params) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StubFragment fragment = StubFragment.newInstance(params);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return (ViewGroup) fragment.requireView();
    }

    @Test
    public void showsTheTitleAsHeaderOnlyWhenAskedAndAlwaysTheMessage() {
        ViewGroup withHeader = show(StubFragmentParams.builder()
                .setTitle("Web feeds").setStubMessage("Log in to see Web feeds").setShowHeader(true).build());
        // With the header on, the title is the first child and the message the second.
        assertEquals(2, withHeader.getChildCount());
        assertEquals("Web feeds", ((TextView) withHeader.getChildAt(0)).getText().toString());
        assertEquals("Log in to see Web feeds", ((TextView) withHeader.getChildAt(1)).getText().toString());

        ViewGroup withoutHeader = show(StubFragmentParams.builder()
                .setTitle("Providers").setStubMessage("linear_providers").build());
        // With the header flag left unset there is no header, so the message is the only child and
        // is shown as the given text.
        assertEquals(1, withoutHeader.getChildCount());
        assertEquals("linear_providers", ((TextView) withoutHeader.getChildAt(0)).getText().toString());
    }
}
