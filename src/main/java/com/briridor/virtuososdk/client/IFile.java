package com.briridor.virtuososdk.client;

/**
 * A single-file asset.
 */
public interface IFile extends IAsset {

    String getFilePath();
}
