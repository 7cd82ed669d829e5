package com.briridor.exoplayer.com.google.android.exoplayer.extractor;

/** Where an extracted stream can be sought to (ExoPlayer 2's seek map). */
public interface SeekMap extends com.google.android.exoplayer2.extractor.SeekMap {
}
