/*
 * Checks that AccessibilityUtil.addControlTypeView gives each passed view the control type as its
 * accessibility role description, with a null passed alongside the real view.
 */
package com.ralrevex.horizon.ui.accessibility;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccessibilityUtilTest {

    @Test
    public void viewsAreAnnouncedWithTheControlTypeAndNullViewsAreSkipped() {
        TextView link = new TextView(RuntimeEnvironment.getApplication());
        // The trailing null sits next to the real view; the test passes only if it is passed over
        // and the TextView still gets its role.
        AccessibilityUtil.addControlTypeView("Button", link, null);
        assertEquals("Button", AccessibilityNodeInfoCompat.wrap(link.createAccessibilityNodeInfo()).getRoleDescription());
    }
}
