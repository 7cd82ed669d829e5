package com.briridor.exoplayer.com.google.android.exoplayer.upstream;

import android.net.Uri;

/** Which bytes of which resource a data source is to read. */
public final class DataSpec {

    /** The body of a POST request, or null for a GET. */
    public final byte[] postBody;
    public final Uri uri;
    /** The offset of the first byte to read. */
    public final long position;
    /** The number of bytes to read, or -1 for all to the end. */
    public final long length;
    /** A key for the data, or null. */
    public final String key;
    /** Bit 1: the server may send the data gzip-compressed. */
    public final int flags;

    public DataSpec(Uri uri, long position, long length, String key) {
        this.uri = uri;
        this.postBody = null;
        this.position = position;
        this.length = length;
        this.key = key;
        this.flags = 0;
    }
}
