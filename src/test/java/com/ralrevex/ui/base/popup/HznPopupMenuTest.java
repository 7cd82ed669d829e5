/*
 * Shows HznPopupMenu, wrapping a TextView, from a started activity in two ways: at its anchor with
 * offsets, and with gravity. Between the two it is closed through the IDismissable interface.
 */
package com.ralrevex.ui.base.popup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrevex.horizon.ui.base.popup.IDismissable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HznPopupMenuTest {

    @Test
    public void showsAtItsAnchorAndClosesAsADismissable() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout anchor = new FrameLayout(activity);
        // Setting the anchor as the activity's content attaches it to the window, which showing a
        // popup from it needs.
        activity.setContentView(anchor);
        HznPopupMenu menu = new HznPopupMenu(activity, new TextView(activity));

        menu.show(anchor, 0, 40);
        assertTrue(menu.isShowing());
        ((IDismissable) menu).dismiss();
        assertFalse(menu.isShowing());

        menu.showAtLocationWithGravity(anchor, 0);
        assertTrue(menu.isShowing());
    }
}
