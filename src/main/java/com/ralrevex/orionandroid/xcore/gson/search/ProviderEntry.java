/*
 * Provider search hit that picks background and logo URLs from its images according to its type.
 */
package com.ralrevex.orionandroid.xcore.gson.search;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.dbentities.channel.transformer.ImageTransformer;
import com.ralrevex.orionandroid.model.model.ContentType;

import java.io.Serializable;
import java.util.List;

public class ProviderEntry implements IEntry, Serializable {

    private String id;

    private List<Image> images;

    private boolean isBestMatch;

    private String title;

    private String type;

    public String getId() {
        return id;
    }

    /**
     * Tries only the title-card background type; null when images is null or holds no such type.
     */
    @Nullable
    public String getBackground() {
        return images != null ? Image.fetchUrlByTypes(images, ImageTransformer.AssetType.PROVIDER_TITLECARD_BACKGROUND) : null;
    }

    /**
     * Null or empty images give null without any search. Linear providers use only the large
     * station logo and get null if it is missing, while other providers fall back from large to
     * medium to small.
     */
    @Nullable
    public String getLogo() {
        if (images != null && !images.isEmpty()) {
            return isLinear() ? Image.fetchUrlByTypes(images, ImageTransformer.AssetType.STATION_LOGO_LARGE) :
                    Image.fetchUrlByTypes(images, ImageTransformer.AssetType.STATION_LOGO_LARGE, ImageTransformer.AssetType.STATION_LOGO_MEDIUM,
                            ImageTransformer.AssetType.STATION_LOGO_SMALL);
        }
        return null;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public boolean isBestMatch() {
        return isBestMatch;
    }

    /**
     * The constant's value is the receiver of equals, so a null type gives false instead of
     * throwing.
     */
    public boolean isLinear() {
        return ContentType.LINEAR.value().equals(type);
    }
}
