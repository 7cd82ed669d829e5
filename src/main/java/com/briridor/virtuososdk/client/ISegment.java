/*
 * Describes one segment of a segmented asset, tied to its parent by uuid, with its own remote and
 * local paths and progress.
 */
package com.briridor.virtuososdk.client;

/**
 * One segment of a segmented asset.
 */
public interface ISegment {

    int getId();

    String getParentUuid();

    String getRemotePath();

    String getFilePath();

    int getDownloadStatus();

    double getContentLength();

    double getCurrentSize();

    boolean isPending();

    boolean isEncryptionSegment();
}
