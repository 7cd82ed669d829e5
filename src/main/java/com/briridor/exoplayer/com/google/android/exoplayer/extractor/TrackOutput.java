package com.briridor.exoplayer.com.google.android.exoplayer.extractor;

/** Receives one track's format and samples (ExoPlayer 2's track output). */
public interface TrackOutput extends com.google.android.exoplayer2.extractor.TrackOutput {
}
