package com.briridor.exoplayer.com.google.android.exoplayer.extractor;

import com.briridor.exoplayer.com.google.android.exoplayer.upstream.UriDataSource;

/** An extractor input over an open data source. */
public final class DefaultExtractorInput extends ExtractorInput {

    /**
     * @param dataSource the open source
     * @param position   the stream position of the source's first byte
     * @param length     the stream's length, or -1 when unknown
     */
    public DefaultExtractorInput(UriDataSource dataSource, long position, long length) {
        super(new com.google.android.exoplayer2.extractor.DefaultExtractorInput(dataSource::read, position, length));
    }
}
