package com.ralrevex.orionandroid.viewmodel.titlecard.details;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;

import com.ralrevex.orionandroid.interfaces.titlecard.IChromeCastSupports;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChromeCastSupportsTest {

    @Test
    public void castingFollowsTheChannelAndProviderColumnsThatTheQuerySelects() {
        MatrixCursor cursor = new MatrixCursor(new String[]{"CHROME_CAST_SUPPORTED_FOR_LINEAR",
                "CHROME_CAST_SUPPORTED_FOR_REPLAY", "CHROME_CAST_SUPPORTED_FOR_VOD"});
        cursor.addRow(new Object[]{1, null, 1});
        cursor.moveToFirst();

        IChromeCastSupports supports = ChromeCastSupports.fromDetails(ChromeCastSupportsDetails.fromTitleCardCursor(cursor));

        assertTrue(supports.isLinearSupported());
        assertTrue(supports.isVodSupported());
        assertFalse(supports.isReplaySupported());
        assertFalse(supports.isStartOverSupported());
        assertFalse(supports.isNdvrSupported());
    }
}
