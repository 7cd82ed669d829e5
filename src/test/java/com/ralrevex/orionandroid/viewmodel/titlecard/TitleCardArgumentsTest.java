package com.ralrevex.orionandroid.viewmodel.titlecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TitleCardArgumentsTest {

    @Test
    public void argumentsBuiltFromOneIdSurviveTheIntentParcel() {
        TitleCardArguments arguments = TitleCardArguments.builder()
                .setListingId("l1")
                .setStartTime(5L)
                .setAutoAction(TitleCardAutoAction.builder().setAction("play").setOffset(30L).build())
                .build();
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(arguments, 0);
        parcel.setDataPosition(0);

        TitleCardArguments read = parcel.readParcelable(TitleCardArguments.class.getClassLoader());

        assertEquals(arguments, read);
        assertEquals("", read.getMediaGroupType());
        assertFalse(read.isEmpty());
        assertEquals(Long.valueOf(30L), read.getAutoAction().getOffset());
        parcel.recycle();
    }
}
