/*
 * Declares the engine's read and write access to an asset's download bookkeeping: permission code
 * and response, status and retry counts, sizes and length, completion and first-play times, feed
 * membership, and custom headers. The sizes and length are passed as double. VirtuosoFile
 * implements it and persists each value in a column of the file table.
 */
package com.briridor.virtuososdk.internal.interfaces;

import android.os.Bundle;

import com.briridor.virtuososdk.client.IAsset;
import com.briridor.virtuososdk.client.IAssetPermission;

/**
 * The engine's side of an asset: its download state and permissions.
 */
public interface IEngVAsset extends IAsset, IEngVIdentifier {

    boolean autoCreated();

    String customHeaderString();

    String feedUuid();

    int getAssetDownloadLimit();

    /**
     * VirtuosoFile stores the permission response as Base64-serialized text in its
     * downloadPermissionResponse column.
     */
    String getBase64AssetPermission();

    int getDownloadPermissionCode();

    IAssetPermission getLastPermissionResponse();

    int getLastStatusCode();

    String getPermissionResponseString();

    boolean isPending();

    int retryCount();

    void setAssetDownloadLimit(int assetDownloadLimit);

    void setAssetId(String aAssetId);

    void setAssetUrl(String aAssetUrl);

    void setAutoCreated(boolean autoCreated);

    void setCompletionTime(long completionTime);

    void setContentLength(double aLength);

    void setContentState(int aContentState);

    void setCurrentSize(double aSize);

    void setCustomHeaders(Bundle headers);

    void setDownloadPermissionCode(int aCode);

    void setDownloadStatus(int aStatus);

    void setErrorCount(long aErrorCount);

    void setExpectedSize(double aSize);

    void setFeedUuid(String uuid);

    void setFirstPlayTime(long aTime);

    void setMetadata(String metadata);

    /**
     * VirtuosoFile persists the pending flag as 1 or 0 and reads it back as true only for 1.
     */
    void setPending(boolean b);

    void setPermissionResponse(IAssetPermission response);

    void setRetryCount(int count);

    void setStatusCode(int aStatus);

    void setSubscribed(boolean subscribed);

    boolean subscribed();
}
