package com.briridor.virtuososdk.internal.interfaces.hss;

/**
 * A parsed Smooth Streaming manifest, handed from the parser to the segmented asset.
 */
public interface IHssManifest {
}
