package com.briridor.exoplayer.com.google.android.exoplayer.extractor;

import java.io.IOException;

/** Reads a container format from an input and hands what it finds to an output. */
public interface Extractor {

    int RESULT_CONTINUE = 0;
    int RESULT_SEEK = 1;
    int RESULT_END_OF_INPUT = -1;

    void init(ExtractorOutput output);

    /** Whether the input starts like this extractor's format; the input's peek position moves. */
    boolean sniff(ExtractorInput input) throws IOException, InterruptedException;

    /**
     * Reads from the input. Returns RESULT_CONTINUE to be called again, RESULT_SEEK with the
     * position to go on from in seekPosition, or RESULT_END_OF_INPUT.
     */
    int read(ExtractorInput input, PositionHolder seekPosition) throws IOException, InterruptedException;
}
