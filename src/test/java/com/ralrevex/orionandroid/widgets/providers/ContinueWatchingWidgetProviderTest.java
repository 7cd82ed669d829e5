/*
 * Checks the continue-watching widget's remote views by applying them into a real view tree. Until
 * the provider's state is set to ACTIVE they show the empty message and hide the content; after
 * that the two swap.
 */
package com.ralrevex.orionandroid.widgets.providers;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.ralrevex.orionandroid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContinueWatchingWidgetProviderTest {

    @Test
    public void emptyStateShowsTheMessageAndActiveTheTitle() {
        Context context = RuntimeEnvironment.getApplication();
        ContinueWatchingWidgetProvider provider = new ContinueWatchingWidgetProvider();

        // Applying the RemoteViews to a throwaway FrameLayout inflates them, so the visibilities
        // the provider chose can be read from real views.
        View empty = provider.updateRemoteViews(context, 1).apply(context, new FrameLayout(context));
        assertEquals(View.VISIBLE, empty.findViewById(android.R.id.empty).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.view_widget_content).getVisibility());

        // The next updateRemoteViews call on this provider must see the state set here.
        provider.setState(context, ActionWidgetProvider.State.ACTIVE);
        View active = provider.updateRemoteViews(context, 1).apply(context, new FrameLayout(context));
        assertEquals(View.GONE, active.findViewById(android.R.id.empty).getVisibility());
        assertEquals(View.VISIBLE, active.findViewById(R.id.view_widget_content).getVisibility());
    }
}
