package com.briridor.exoplayer.com.google.android.exoplayer.extractor;

/** A stream position, set by an extractor that asks to be read from elsewhere. */
public final class PositionHolder {

    public long position;
}
