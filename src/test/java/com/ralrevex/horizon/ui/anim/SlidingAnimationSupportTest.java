/*
 * Checks that a transaction begun through SlidingAnimationSupport.beginTransaction hides the
 * fragment already in R.id.content when a new fragment is added on the back stack, and that
 * popping the back stack shows it again. The activity's content is replaced with a FrameLayout
 * carrying that id, so the fragments have a container.
 */
package com.ralrevex.horizon.ui.anim;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ralrevex.horizon.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlidingAnimationSupportTest {

    @Test
    public void theNewScreenHidesTheCurrentOneUntilItIsPopped() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        content.setId(R.id.content);
        activity.setContentView(content);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment current = new Fragment();
        // commitNow puts the first fragment in place synchronously, so it is the visible one
        // before the sliding transaction starts.
        fragmentManager.beginTransaction().add(R.id.content, current).commitNow();

        SlidingAnimationSupport.beginTransaction(activity, fragmentManager, true)
                .add(R.id.content, new Fragment())
                .addToBackStack(null)
                .commit();
        // commit() only schedules the transaction; running pending transactions here lets the
        // hidden check see its result.
        fragmentManager.executePendingTransactions();
        assertTrue(current.isHidden());

        // popBackStackImmediate reverses the transaction synchronously, including the hide of the
        // first fragment.
        fragmentManager.popBackStackImmediate();
        assertFalse(current.isHidden());
    }
}
