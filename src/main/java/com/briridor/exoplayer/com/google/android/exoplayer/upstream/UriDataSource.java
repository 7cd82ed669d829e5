package com.briridor.exoplayer.com.google.android.exoplayer.upstream;

import java.io.IOException;

/** A source of the bytes of a URI. */
public interface UriDataSource {

    /** Opens the source for the given bytes; returns their count, or -1 when unknown. */
    long open(DataSpec dataSpec) throws IOException;

    /** Reads up to readLength bytes; returns their count, or -1 at the end. */
    int read(byte[] buffer, int offset, int readLength) throws IOException;

    void close() throws IOException;

    /** The URI being read, or null when the source is not open. */
    String getUri();
}
