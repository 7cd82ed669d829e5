/*
 * Converts MatrixCursor rows with ChannelItemConverter, using column indexes that ChannelsDAO
 * derives from the cursor's own column names, and checks the IChannelItem it returns. Columns the
 * cursor lacks take defaults; with the converter's first flag set, entitlement comes from the
 * IS_ENTITLED column.
 */
package com.ralrevex.orionandroid.viewmodel.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelItemConverterTest {

    /** A channel row with the DAO's column names, converted into a ChannelItem. */
    @Test
    public void convertsAChannelRowThroughTheDaoIndexes() {
        // Names must match what ChannelsDAO looks up; a misspelled column counts as absent and
        // yields its default.
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "station_title", "STATION_ID_FROM_CHANNEL",
                "station_isHd", "IS_STREAMABLE", "station_is_streamable", "visible", "replayTvAvailability"});
        // Booleans are stored as 1, and the replay availability of 3,600,000 is expected back
        // unchanged.
        cursor.addRow(new Object[]{7L, "One", "st1", 1, 1, 1, 1, 3600000L});
        cursor.moveToFirst();

        IChannelItem item = new ChannelItemConverter(false, true).convert(cursor, new ChannelsDAO().getIndexesHolder(cursor));

        assertEquals(Long.valueOf(7L), item.getChannelDbId());
        assertEquals("One", item.getChannelTitle());
        assertEquals("st1", item.getStationId());
        assertTrue(item.getStationHd());
        assertTrue(item.isVisibleChannel());
        // Entitled even with no IS_ENTITLED column, since the first converter flag is false here.
        assertTrue(item.isEntitled());
        assertEquals(3600000L, item.getReplayTvAvailability());
        // absent columns take their defaults
        assertFalse(item.getOutOfHomeEnabled());
        // Without its column, the VOSDAL replay availability defaults to Long.MIN_VALUE, not 0.
        assertEquals(Long.MIN_VALUE, item.getReplayTvVosdalAvailability());
    }

    /** With virtual profiles the entitlement must be set too; a row whose entitlement is null isn't entitled. */
    @Test
    public void virtualProfilesNeedTheEntitlement() {
        MatrixCursor cursor = new MatrixCursor(new String[]{"station_title", "IS_STREAMABLE", "station_is_streamable", "IS_ENTITLED"});
        // A null IS_ENTITLED value counts as not entitled once the first flag is true.
        cursor.addRow(new Object[]{"Two", 1, 1, null});
        cursor.moveToFirst();

        IChannelItem item = new ChannelItemConverter(true, true).convert(cursor, new ChannelsDAO().getIndexesHolder(cursor));

        assertFalse(item.isEntitled());
        // With no "_id" column the database id is null rather than 0.
        assertNull(item.getChannelDbId());
    }
}
