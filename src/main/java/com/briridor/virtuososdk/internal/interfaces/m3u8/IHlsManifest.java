package com.briridor.virtuososdk.internal.interfaces.m3u8;

/**
 * A parsed HLS manifest, handed from the parser to the segmented asset.
 */
public interface IHlsManifest {
}
