/*
 * Feeds WebVTT text through ThumbnailsProcessor.execute as a UTF-8 stream and checks the
 * thumbnails it returns. Cues whose payload is not a "path#bytes=from-to" reference are expected
 * to be skipped, a cue identifier line to be tolerated, and input that is not WebVTT to give null.
 */
package com.ralrevex.orionandroid.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralrevex.orionandroid.xcore.gson.response.ThumbnailsResponse;
import com.ralrevex.orionandroid.xcore.impl.processor.ThumbnailsProcessor;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;

public class WebVttParserTest {

    private static ThumbnailsResponse process(String text) throws Exception {
        // Both leading arguments are null; only the stream is needed for parsing.
        return new ThumbnailsProcessor().execute(null, null,
                new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void thumbnailTrackIsReadCueByCue() throws Exception {
        // Three cues: the first has the identifier "1", the second is plain text and the third a
        // thumbnail, so two thumbnails are expected.
        ThumbnailsResponse response = process("WEBVTT\n\n"
                + "1\n00:00:00.000 --> 00:00:10.000\nseg1.bin#bytes=0-5123\n\n"
                + "00:00:10.000 --> 00:00:20.000\nnot a thumbnail\n\n"
                + "00:00:20.000 --> 00:00:30.000\nseg2.bin#bytes=5124-9000\n");

        List<ThumbnailsResponse.Thumbnail> thumbnails = response.getThumbnails();
        assertEquals(2, thumbnails.size());
        ThumbnailsResponse.Thumbnail second = thumbnails.get(1);
        assertEquals("00:00:20.000", second.getLowerTimestamp());
        assertEquals("00:00:30.000", second.getUpperTimestamp());
        // "seg2.bin#bytes=5124-9000" splits into the path "seg2.bin" and the byte bounds "5124"
        // and "9000", all kept as strings.
        assertEquals("seg2.bin", second.getBinPath());
        assertEquals("5124", second.getLowerBytes());
        assertEquals("9000", second.getUpperBytes());
    }

    @Test
    public void anotherFileGivesNoResponse() throws Exception {
        // A non-WebVTT body gives null rather than an empty list.
        assertNull(process("<html></html>"));
    }
}
