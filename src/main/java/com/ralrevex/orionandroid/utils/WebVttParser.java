/*
 * Parses a WebVTT thumbnail track into a ThumbnailsResponse. After checking the header it scans
 * for timing lines, reads the line right after each one as its payload, and builds one Thumbnail
 * from the captured strings when that payload matches.
 */
package com.ralrevex.orionandroid.utils;

import com.ralrevex.orionandroid.xcore.gson.response.ThumbnailsResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a WebVTT thumbnail track: each cue's time range ("00:00:00.000 --> 00:00:10.000") is
 * followed by the bin file that holds its picture and the picture's byte range in it
 * ("segment1.bin#bytes=0-5123"). Cues of any other form are skipped.
 */
public final class WebVttParser {

    /**
     * find with a leading anchor accepts cue settings after the end time. Each timestamp needs
     * exactly two hour digits.
     */
    private static final Pattern TIMING = Pattern.compile(
            "^\\s*(\\d{2}:\\d{2}:\\d{2}\\.\\d{3})\\s+-->\\s+(\\d{2}:\\d{2}:\\d{2}\\.\\d{3})");
    /**
     * The path stops at the first # or whitespace: "a.bin#bytes=0-5123" gives "a.bin", "0" and
     * "5123".
     */
    private static final Pattern PAYLOAD = Pattern.compile("^\\s*([^#\\s]+)#bytes=(\\d+)-(\\d+)\\s*$");

    private WebVttParser() {
    }

    public static ThumbnailsResponse parse(InputStream stream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
        String header = reader.readLine();
        // A byte order mark before the header is removed first.
        if (header == null || !header.replace("\uFEFF", "").trim().startsWith("WEBVTT")) {
            throw new IOException("Not a WebVTT file");
        }
        List<ThumbnailsResponse.Thumbnail> thumbnails = new ArrayList<>();
        String line;
        while ((line = reader.readLine()) != null) {
            Matcher timing = TIMING.matcher(line);
            if (!timing.find()) {
                continue;
            }
            // The payload must be the very next line. A line that does not match is still
            // consumed, and its cue is dropped.
            String payloadLine = reader.readLine();
            if (payloadLine == null) {
                break;
            }
            Matcher payload = PAYLOAD.matcher(payloadLine);
            if (payload.matches()) {
                thumbnails.add(ThumbnailsResponse.Thumbnail.builder()
                        .setLowerTimestamp(timing.group(1))
                        .setUpperTimestamp(timing.group(2))
                        .setBinPath(payload.group(1))
                        .setLowerBytes(payload.group(2))
                        .setUpperBytes(payload.group(3))
                        .build());
            }
        }
        // When no cue matches, the list is empty. The stream is left open for the caller.
        return new ThumbnailsResponse(thumbnails);
    }
}
