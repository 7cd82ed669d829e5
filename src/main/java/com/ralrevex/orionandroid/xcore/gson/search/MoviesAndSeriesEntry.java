/*
 * Movie or series search hit. Gson fills the fields from JSON, mapping type to mItemType and the
 * child counts object to the nested class. The getters derive episode details, genre and images,
 * returning null when the backing part is absent. Bookmark and duration can also be set after the
 * entry is built. The series checks combine seriesNumber with the episode count.
 */
package com.ralrevex.orionandroid.xcore.gson.search;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.ralrevex.orionandroid.dbentities.channel.transformer.ImageTransformer;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;

import java.io.Serializable;
import java.util.List;

public class MoviesAndSeriesEntry implements IEntry, Serializable {

    private CurrentChildMediaTypeCounts currentChildMediaTypeCounts;

    private EpisodeMatch episodeMatch;

    private String id;

    private List<Image> images;

    private boolean isBestMatch;

    @SerializedName(value = "type")
    private String mItemType;

    private String title;

    private IBookmark mBookmark;

    private Long duration;

    private String seriesNumber;

    private List<Category> categories;

    /**
     * Per-media-type child counts; only the Episode count is mapped.
     */
    static class CurrentChildMediaTypeCounts implements Serializable {

        @SerializedName(value = "Episode")
        public Integer episode;

        private CurrentChildMediaTypeCounts() {}
    }

    /**
     * Null when the counts object or its Episode value is missing; a count of zero is returned as
     * is.
     */
    @Nullable
    public Integer getEpisodeCount() {
        return currentChildMediaTypeCounts != null ? currentChildMediaTypeCounts.episode : null;
    }

    /**
     * Null when no episode was matched; otherwise the matched episode's id.
     */
    @Nullable
    public String getEpisodeMatchId() {
        return episodeMatch == null ? null : episodeMatch.id;
    }

    @Nullable
    public String getEpisodeNumber() {
        return episodeMatch != null ? episodeMatch.seriesEpisodeNumber : null;
    }

    @Nullable
    public String getEpisodeSecondaryTitle() {
        return episodeMatch != null ? episodeMatch.secondaryTitle : null;
    }

    /**
     * Uses only the first category's title as the genre; null for a missing or empty list.
     */
    @Nullable
    public String getGenre() {
        return categories == null || categories.isEmpty() ? null : categories.get(0).getTitle();
    }

    public String getId() {
        return id;
    }

    /**
     * Prefers the largest box art, falling back from XLARGE to LARGE, MEDIUM and then SMALL.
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

    List<Image> getImages() {
        return images;
    }

    public boolean isBestMatch() {
        return isBestMatch;
    }

    /**
     * True whenever an Episode count is present, even a count of zero.
     */
    public boolean isEpisodes() {
        return currentChildMediaTypeCounts != null && currentChildMediaTypeCounts.episode != null;
    }

    /**
     * True when seriesNumber is not empty according to StringUtil.isEmpty.
     */
    public boolean isSeason() {
        return !StringUtil.isEmpty(seriesNumber);
    }

    /**
     * Element can be series or episode.
     */
    public boolean isSeries() {
        return isSeason() || isEpisodes();
    }

    /**
     * Depends only on whether an episodeMatch exists, so it can be true for an entry where
     * isSeries is false.
     */
    public boolean isSeriesEpisode() {
        return episodeMatch != null;
    }

    public String getItemType() {
        return mItemType;
    }

    public String getTitle() {
        return title;
    }

    public IBookmark getBookmark() {
        return mBookmark;
    }

    /**
     * Lets code attach a bookmark to an entry that has already been built.
     */
    public void setBookmark(IBookmark bookmark) {
        mBookmark = bookmark;
    }

    public String getSeriesNumber() {
        return seriesNumber;
    }

    public Long getDurationInMillis() {
        return duration;
    }

    /**
     * Replaces the parsed duration; getDurationInMillis returns whatever was set last, including
     * null.
     */
    public void setDurationInMillis(Long duration) {
        this.duration = duration;
    }
}
