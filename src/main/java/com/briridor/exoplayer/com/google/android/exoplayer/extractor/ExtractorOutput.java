package com.briridor.exoplayer.com.google.android.exoplayer.extractor;

import com.briridor.virtuososdk.client.drm.IDrmInitData;

/** Receives what an extractor finds: tracks, the seek map and the DRM init data. */
public interface ExtractorOutput {

    TrackOutput track(int id);

    /** All tracks have been announced. */
    void endTracks();

    void seekMap(SeekMap seekMap);

    /** The stream's DRM init data (its PSSH boxes), before the tracks that it protects. */
    void drmInitData(IDrmInitData drmInitData);
}
