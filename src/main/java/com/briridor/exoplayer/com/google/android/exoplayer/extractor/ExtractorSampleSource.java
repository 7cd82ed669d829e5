package com.briridor.exoplayer.com.google.android.exoplayer.extractor;

import com.briridor.exoplayer.com.google.android.exoplayer.extractor.mp4.FragmentedMp4Extractor;

import java.io.EOFException;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/** The choice of an extractor for a stream. */
public final class ExtractorSampleSource {

    /** The extractors tried when none is given. */
    public static final List<Class<? extends Extractor>> DEFAULT_EXTRACTOR_CLASSES =
            Collections.<Class<? extends Extractor>>singletonList(FragmentedMp4Extractor.class);

    private ExtractorSampleSource() {}

    /** No extractor recognised the stream. */
    public static final class UnrecognizedInputFormatException extends IOException {
        public UnrecognizedInputFormatException(Extractor[] extractors) {
            super("None of the " + extractors.length + " extractors could read the stream");
        }
    }

    /** Picks the first of the extractors that recognises the input, and starts it on the output. */
    public static final class ExtractorHolder {

        private final Extractor[] extractors;
        private final ExtractorOutput output;

        public ExtractorHolder(Extractor[] extractors, ExtractorOutput output) {
            this.extractors = extractors;
            this.output = output;
        }

        public Extractor selectExtractor(ExtractorInput input) throws IOException, InterruptedException {
            for (Extractor extractor : extractors) {
                try {
                    if (extractor.sniff(input)) {
                        input.input.resetPeekPosition();
                        extractor.init(output);
                        return extractor;
                    }
                } catch (EOFException e) {
                    // too short for this extractor; try the next
                }
                input.input.resetPeekPosition();
            }
            throw new UnrecognizedInputFormatException(extractors);
        }
    }
}
