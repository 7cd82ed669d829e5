/*
 * Feeds TrendsChannelsProcessor a JSON stream directly, with no request or data source, and checks
 * that it lists each station once, in first-seen order.
 */
package com.ralrevex.orionandroid.xcore.impl.processor;

import static org.junit.Assert.assertEquals;

import com.ralrevex.orionandroid.viewmodel.channel.trends.ITrendingChannelsModel;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrendsChannelsProcessorTest {

    /** The trending listings give their stations in order, each once. */
    @Test
    public void parsesTheTrendingStationsInOrder() throws Exception {
        String json = "{\"listings\":[{\"stationId\":\"b\"},{\"stationId\":\"a\"},{\"stationId\":\"b\"},{}]}";

        // The first two arguments are null, so parsing must need nothing but the stream.
        ITrendingChannelsModel model = new TrendsChannelsProcessor().execute(null, null,
                new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));

        // The repeated "b" is dropped at its second place, and the listing without a stationId
        // adds nothing.
        assertEquals(Arrays.asList("b", "a"), model.getStationIds());
    }
}
