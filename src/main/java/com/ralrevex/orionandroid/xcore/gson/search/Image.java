/*
 * Search image described by asset type, size and URL, with a helper that picks a URL by asset-type
 * priority.
 */
package com.ralrevex.orionandroid.xcore.gson.search;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.dbentities.channel.transformer.ImageTransformer;

import java.io.Serializable;

public class Image implements Serializable {

    private String assetType;

    private int height;

    private String url;

    private int width;

    /**
     * The outer loop runs over the priority list, so a type earlier in assetTypes wins even when a
     * later type appears first in images. For example, images [SMALL, LARGE] with types XLARGE,
     * LARGE return the LARGE url. Null images are skipped, null is returned when no type matches,
     * and callers check images for null before calling.
     */
    @Nullable
    public static String fetchUrlByTypes(Iterable<Image> images, ImageTransformer.AssetType... assetTypes) {
        for (ImageTransformer.AssetType assetType : assetTypes) {
            for (Image image : images) {
                if (image != null && assetType.getType().equals(image.assetType)) {
                    return image.url;
                }
            }
        }
        return null;
    }

    public String getAssetType() {
        return assetType;
    }

    public int getHeight() {
        return height;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }
}
