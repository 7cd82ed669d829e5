package com.briridor.exoplayer.com.google.android.exoplayer.extractor;

/** The bytes an extractor reads, handed on to an ExoPlayer 2 extractor input. */
public abstract class ExtractorInput {

    /** The ExoPlayer 2 input that the extractors read. */
    public final com.google.android.exoplayer2.extractor.ExtractorInput input;

    ExtractorInput(com.google.android.exoplayer2.extractor.ExtractorInput input) {
        this.input = input;
    }

    /** The position in the stream of the next byte to read. */
    public final long getPosition() {
        return input.getPosition();
    }
}
