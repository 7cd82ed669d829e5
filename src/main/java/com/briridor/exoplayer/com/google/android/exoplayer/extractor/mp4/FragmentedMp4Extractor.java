/*
 * Adapts ExoPlayer 2's fragmented MP4 extractor to this engine's Extractor interface. sniff and
 * read pass the inner ExoPlayer 2 input of the given ExtractorInput to one wrapped extractor. init
 * wires that extractor to the engine's output through an anonymous adapter: endTracks is passed on
 * as it is, and each seek map is rewrapped as this engine's SeekMap type. Each announced track
 * becomes a FormatFirstTrack, which asks the output for the real track only when the first format
 * arrives.
 */
package com.briridor.exoplayer.com.google.android.exoplayer.extractor.mp4;

import com.briridor.exoplayer.com.google.android.exoplayer.extractor.Extractor;
import com.briridor.exoplayer.com.google.android.exoplayer.extractor.ExtractorInput;
import com.briridor.exoplayer.com.google.android.exoplayer.extractor.ExtractorOutput;
import com.briridor.exoplayer.com.google.android.exoplayer.extractor.PositionHolder;
import com.briridor.exoplayer.com.google.android.exoplayer.extractor.SeekMap;
import com.briridor.exoplayer.com.google.android.exoplayer.extractor.TrackOutput;
import com.briridor.virtuososdk.client.drm.IDrmInitData;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.upstream.DataReader;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.IOException;

/**
 * The fragmented MP4 extractor: ExoPlayer 2's, with what it finds handed to this engine's output.
 * A track's DRM init data (the moov box's PSSH boxes) reaches the output before the track does.
 */
public final class FragmentedMp4Extractor implements Extractor {

    /**
     * All calls of this instance go to this one wrapped extractor.
     */
    private final com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor extractor =
            new com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor();
    /**
     * Reused across reads. The wrapped extractor sets its position only when it returns
     * RESULT_SEEK, so its value means something only then.
     */
    private final com.google.android.exoplayer2.extractor.PositionHolder seekPosition =
            new com.google.android.exoplayer2.extractor.PositionHolder();

    @Override
    public void init(final ExtractorOutput output) {
        extractor.init(new com.google.android.exoplayer2.extractor.ExtractorOutput() {
            @Override
            public com.google.android.exoplayer2.extractor.TrackOutput track(int id, int type) {
                // The type argument is dropped. The output's track is requested later, on the
                // first format, so that drmInitData can reach the output before it.
                return new FormatFirstTrack(output, id);
            }

            @Override
            public void endTracks() {
                output.endTracks();
            }

            @Override
            public void seekMap(final com.google.android.exoplayer2.extractor.SeekMap seekMap) {
                // Every call to this wrapper is forwarded to the ExoPlayer 2 seek map it holds.
                output.seekMap(new SeekMap() {
                    @Override
                    public boolean isSeekable() {
                        return seekMap.isSeekable();
                    }

                    @Override
                    public long getDurationUs() {
                        return seekMap.getDurationUs();
                    }

                    @Override
                    public SeekPoints getSeekPoints(long timeUs) {
                        return seekMap.getSeekPoints(timeUs);
                    }
                });
            }
        });
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        return extractor.sniff(input.input);
    }

    @Override
    public int read(ExtractorInput input, PositionHolder position) throws IOException {
        int result = extractor.read(input.input, seekPosition);
        // The target is copied into the caller's holder only for RESULT_SEEK; for any other result
        // the caller's position is left as it was.
        if (result == RESULT_SEEK)
            position.position = seekPosition.position;
        return result;
    }

    /**
     * ExoPlayer 2 announces a track before its format; this engine's output takes the DRM init
     * data first. So the track is asked of the output when its format arrives.
     */
    private static final class FormatFirstTrack implements com.google.android.exoplayer2.extractor.TrackOutput {

        private final ExtractorOutput output;
        private final int id;
        /**
         * Null until the first format. The sample methods forward to it, so they rely on format
         * having been called first.
         */
        private TrackOutput track;

        FormatFirstTrack(ExtractorOutput output, int id) {
            this.output = output;
            this.id = id;
        }

        @Override
        public void format(Format format) {
            // Only the first format runs the DRM step and requests the track; later formats go
            // straight to the same track.
            if (track == null) {
                DrmInitData drm = format.drmInitData;
                if (drm != null) {
                    IDrmInitData.Mapped mapped = new IDrmInitData.Mapped();
                    // Schemes lacking a UUID or data are skipped. For example, with two schemes
                    // where one has null data, the map holds one entry. A format without DRM init
                    // data makes no drmInitData call at all.
                    for (int i = 0; i < drm.schemeDataCount; i++) {
                        DrmInitData.SchemeData scheme = drm.get(i);
                        if (scheme.uuid != null && scheme.data != null)
                            mapped.put(scheme.uuid, new IDrmInitData.SchemeInitData(scheme.mimeType, scheme.data));
                    }
                    // This is called even when every scheme was skipped and the map is empty.
                    output.drmInitData(mapped);
                }
                // The id is the one ExoPlayer 2 passed to track(id, type).
                track = output.track(id);
            }
            track.format(format);
        }

        @Override
        public int sampleData(DataReader input, int length, boolean allowEndOfInput, int sampleDataPart) throws IOException {
            // Returns the byte count that the output's track reports.
            return track.sampleData(input, length, allowEndOfInput, sampleDataPart);
        }

        @Override
        public void sampleData(ParsableByteArray data, int length, int sampleDataPart) {
            track.sampleData(data, length, sampleDataPart);
        }

        @Override
        public void sampleMetadata(long timeUs, int flags, int size, int offset, CryptoData cryptoData) {
            track.sampleMetadata(timeUs, flags, size, offset, cryptoData);
        }
    }
}
