/*
 * Puts a LayoutArguments inside a Bundle, writes the bundle to a Parcel and reads it back,
 * checking that the layout id and the nested bundle survive.
 */
package com.ralrevex.orionandroid.viewmodel.layout;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutArgumentsTest {

    /** PageFragment keeps the arguments as a Parcelable: they come back with the layout id and bundle. */
    @Test
    public void survivesAParcel() {
        Bundle bundle = new Bundle();
        bundle.putString("key", "value");
        // An empty layout id is used to check that it comes back as "" and not null.
        ILayoutArguments arguments = LayoutArguments.builder().setLayoutId("").setArguments(bundle).build();

        Bundle fragmentArguments = new Bundle();
        fragmentArguments.putParcelable("args", arguments);
        Parcel parcel = Parcel.obtain();
        fragmentArguments.writeToParcel(parcel, 0);
        // The parcel must be rewound before reading, or the read starts past the written data.
        parcel.setDataPosition(0);
        Bundle read = Bundle.CREATOR.createFromParcel(parcel);
        // Without this class loader getParcelable can't find LayoutArguments' creator while
        // unparcelling.
        read.setClassLoader(LayoutArguments.class.getClassLoader());
        ILayoutArguments restored = read.getParcelable("args");
        // The parcel goes back to the pool only after everything has been read from it.
        parcel.recycle();

        assertEquals("", restored.getLayoutId());
        assertEquals("value", restored.getArguments().getString("key"));
    }
}
