package com.briridor.virtuososdk.utility;

import java.util.HashMap;

/**
 * An HTTP Range request header ("bytes=first-last", "bytes=first-" or "bytes=-suffix") read
 * against a file of a given length: which bytes to send, with which status and headers. Only the
 * first range of a list is served.
 */
public final class RangeHeader {

    /** The bytes to send, first and last inclusive. */
    public static final class Range {
        public final long start;
        public final long end;

        Range(long start, long end) {
            this.start = start;
            this.end = end;
        }

        public long contentLength() {
            return end - start + 1;
        }
    }

    private final String header;
    private final long length;
    private Range range;
    private boolean partial;
    private boolean satisfiable = true;

    public RangeHeader(String header, long length) {
        this.header = header == null ? "" : header.trim();
        this.length = length;
    }

    /**
     * Reads the header. No header, or one that is not a bytes range, means the whole file; a
     * range that starts past the end, or a file that is empty, can't be satisfied.
     */
    public Range parse() {
        range = new Range(0, length - 1);
        partial = false;
        satisfiable = true;
        if (!header.startsWith("bytes=")) {
            return range;
        }
        String spec = header.substring("bytes=".length()).split(",")[0].trim();
        int dash = spec.indexOf('-');
        if (dash < 0) {
            return range;
        }
        try {
            String first = spec.substring(0, dash).trim();
            String last = spec.substring(dash + 1).trim();
            long start;
            long end;
            if (first.isEmpty()) {
                long suffix = Long.parseLong(last);
                start = Math.max(0, length - suffix);
                end = length - 1;
                if (suffix <= 0) start = length;
            } else {
                start = Long.parseLong(first);
                end = last.isEmpty() ? length - 1 : Math.min(Long.parseLong(last), length - 1);
            }
            if (start >= length) {
                satisfiable = false;
                return range;
            }
            if (end < start) {
                return range;
            }
            range = new Range(start, end);
            partial = true;
        } catch (NumberFormatException e) {
            // a malformed range is ignored and the whole file is sent
        }
        return range;
    }

    public boolean isSatisfiable() {
        return satisfiable;
    }

    public boolean isPartial() {
        return partial;
    }

    /** 206 for a range, 416 for one that can't be satisfied, else 200. */
    public int responseStatusCode() {
        return !satisfiable ? 416 : partial ? 206 : 200;
    }

    public HashMap<String, String> rangeRelatedHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept-Ranges", "bytes");
        if (!satisfiable) {
            headers.put("Content-Range", "bytes */" + length);
        } else if (partial) {
            headers.put("Content-Range", "bytes " + range.start + "-" + range.end + "/" + length);
        }
        return headers;
    }
}
