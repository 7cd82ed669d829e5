/*
 * Feeds the replace-device adapter two named devices and renders the second row. It checks the
 * row's name and that a tap hands that same device to the callback.
 */
package com.ralrevex.orionandroid.ui.base.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.ContentValues;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import com.ralrevex.orionandroid.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each row names its device, and tapping it offers that device for replacement. */
@RunWith(RobolectricTestRunner.class)
public class MyDeviceReplaceListAdapterTest {

    /**
     * Set by the adapter's callback when a row is tapped.
     */
    private ContentValues replaced;

    @Test
    public void tappedRowOffersItsDevice() {
        ContentValues phone = new ContentValues();
        phone.put("customerDefinedName", "Phone");
        ContentValues tablet = new ContentValues();
        tablet.put("customerDefinedName", "Tablet");
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // The callback lambda only keeps the device it is given.
        MyDeviceReplaceListAdapter adapter = new MyDeviceReplaceListAdapter(context, android.R.id.list,
                Arrays.asList(phone, tablet), device -> replaced = device);

        // Position 1 is the tablet, and a plain FrameLayout serves as the parent.
        View row = adapter.getView(1, null, new FrameLayout(context));
        assertEquals("Tablet", ((TextView) row.findViewById(R.id.ad_dev_man_device_name)).getText().toString());
        row.performClick();
        // assertSame requires the callback to get the very object from the list.
        assertSame(tablet, replaced);
    }
}
