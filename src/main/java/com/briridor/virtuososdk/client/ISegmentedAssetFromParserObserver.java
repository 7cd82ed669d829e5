package com.briridor.virtuososdk.client;

/**
 * Told of the progress of building a segmented asset from its manifest.
 */
public interface ISegmentedAssetFromParserObserver {

    /** @return the remote path to use for the parsed segment */
    String didParseSegment(ISegment aSegment);

    void willAddToQueue(ISegmentedAsset anAsset);

    void complete(ISegmentedAsset anAsset, int resultCode, boolean success);
}
