/*
 * TV program search hit whose fields Gson maps from the JSON names given in the annotations. The
 * getters derive episode details, genre and images in the same way as MoviesAndSeriesEntry,
 * returning null when the source part is missing. Replay availability has two sources: the
 * episodeMatch flag from the response, and a separately stored calculated flag set through its
 * setter.
 */
package com.ralrevex.orionandroid.xcore.gson.search;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.ralrevex.orionandroid.dbentities.channel.transformer.ImageTransformer;

import java.io.Serializable;
import java.util.List;

public class TvProgramEntry implements IEntry, Serializable {

    @SerializedName("categories")
    private List<Category> categories;

    @SerializedName("episodeMatch")
    private EpisodeMatch episodeMatch;

    @SerializedName("id")
    private String id;

    @SerializedName("images")
    private List<Image> images;

    @SerializedName("isBestMatch")
    private boolean isBestMatch;

    @SerializedName("type")
    private String mItemType;

    @SerializedName("title")
    private String title;

    @SerializedName("stationId")
    private String stationId;

    /**
     * Has no SerializedName and its own setter; it starts as false and never affects
     * isReplayTvAvailable.
     */
    private boolean mCalculatedReplayAvailable;

    public List<Category> getCategories() {
        return categories;
    }

    public EpisodeMatch getEpisodeMatch() {
        return episodeMatch;
    }

    /**
     * Null when no episode was matched.
     */
    public String getEpisodeMatchId() {
        return episodeMatch != null ? episodeMatch.id : null;
    }

    @Nullable
    public String getEpisodeSecondaryTitle() {
        return episodeMatch != null ? episodeMatch.secondaryTitle : null;
    }

    /**
     * Reads the matched episode's own title, which can differ from the program title.
     */
    @Nullable
    public String getEpisodeTitle() {
        return episodeMatch != null ? episodeMatch.title : null;
    }

    /**
     * Uses only the first category's title; null for a missing or empty list.
     */
    @Nullable
    public String getGenre() {
        return categories == null || categories.isEmpty() ? null : categories.get(0).getTitle();
    }

    public String getId() {
        return id;
    }

    /**
     * Box art in descending size preference, XLARGE through SMALL; the first type with any
     * matching image wins.
     */
    @Nullable
    public String getImage() {
        return images != null ? Image.fetchUrlByTypes(images, ImageTransformer.AssetType.BOX_ART_XLARGE, ImageTransformer.AssetType.BOX_ART_LARGE,
                ImageTransformer.AssetType.BOX_ART_MEDIUM, ImageTransformer.AssetType.BOX_ART_SMALL) : null;
    }

    /**
     * Only the high-resolution portrait type is tried, with no fallback.
     */
    @Nullable
    public String getImageUrlPortrait() {
        return images != null ? Image.fetchUrlByTypes(images, ImageTransformer.AssetType.HIGH_RES_PORTRAIT) : null;
    }

    public String getItemType() {
        return mItemType;
    }

    public String getStationId() {
        return stationId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isBestMatch() {
        return isBestMatch;
    }

    public void setCalculatedReplayAvailable(boolean calculatedReplayAvailable) {
        mCalculatedReplayAvailable = calculatedReplayAvailable;
    }

    public boolean isCalculatedReplayAvailable() {
        return mCalculatedReplayAvailable;
    }

    /**
     * Reads the response's episode flag only. It is false when there is no episodeMatch, whatever
     * the calculated flag holds.
     */
    public boolean isReplayTvAvailable() {
        return episodeMatch != null && episodeMatch.isReplayTvAvailable();
    }
}
