/*
 * Writes a response that has a status code but no web session into an Android Parcel and reads it
 * back, expecting an equal object that keeps the code and still has a null session.
 */
package com.ralrevex.orionandroid.model.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebSessionResponseTest {

    @Test
    public void responseWithoutSessionSurvivesParceling() {
        WebSessionResponse response = WebSessionResponse.builder().setStatusCode(401).build();
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(response, 0);
            // Rewinding to position 0 is needed before reading, because writing leaves the
            // position at the end of the data.
            parcel.setDataPosition(0);
            WebSessionResponse read = parcel.readParcelable(WebSessionResponse.class.getClassLoader());
            assertEquals(response, read);
            assertEquals(401, read.getStatusCode());
            assertNull(read.getWebSession());
        } finally {
            parcel.recycle();
        }
    }
}
