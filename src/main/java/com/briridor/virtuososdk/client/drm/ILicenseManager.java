/*
 * Handles DRM licenses for assets. withAsset and withAssetId return an ILicenseManager so calls
 * can be chained. MediaDrm key and provisioning requests are executed and their response bytes
 * returned, and keys are saved, read and removed by cache id through a Context.
 */
package com.briridor.virtuososdk.client.drm;

import android.content.Context;
import android.media.MediaDrm;

import com.briridor.virtuososdk.client.IAsset;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Fetches and keeps the DRM licenses of assets.
 */
public interface ILicenseManager {

    ILicenseManager withAsset(IAsset asset);

    ILicenseManager withAssetId(String assetId);

    String getLicenseAcquistionUrl();

    Map<String, String> getKeyRequestProperties();

    int supportedLicenseFlags();

    /**
     * Both execute methods take the DRM scheme UUID, such as UUIDS.WIDEVINE_UUID, and may throw
     * IOException.
     */
    byte[] executeKeyRequest(UUID uuid, MediaDrm.KeyRequest request) throws IOException;

    byte[] executeProvisionRequest(UUID uuid, MediaDrm.ProvisionRequest request) throws IOException;

    boolean saveKey(Context context, String cacheId, byte[] key);

    byte[] getKey(Context context, String cacheId);

    List<byte[]> getKeys(Context context);

    void removeKey(Context context, String cacheId);

    void removeKeys(Context context);

    void removeAllKeys(Context context);
}
