/*
 * Holds one download recommendation as fixed id, title, poster URL and replay-TV values behind the
 * IDownloadRecommendationItem getters. Callers get a Builder from builder(), chain its setters in
 * any order and call build(), which hands the builder's current values to the package-private
 * constructor.
 */
package com.ralrevex.orionandroid.viewmodel.recommendations.downloads.model;

public class DownloadRecommendationItem implements IDownloadRecommendationItem {

    /**
     * Does no validation: a field never set stays null, or false for replayTv, and reaches the
     * item as is. Setters return this, so calls chain and one builder may build several items.
     */
    public static class Builder {

        private String id;
        private String title;
        private String posterUrl;
        private boolean replayTv;

        public DownloadRecommendationItem build() {
            return new DownloadRecommendationItem(id, title, posterUrl, replayTv);
        }

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setPosterUrl(String posterUrl) {
            this.posterUrl = posterUrl;
            return this;
        }

        public Builder setReplayTv(boolean isReplayTv) {
            this.replayTv = isReplayTv;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    private final String id;
    private final String title;
    private final String posterUrl;
    private final boolean replayTv;

    DownloadRecommendationItem(String id, String title, String posterUrl, boolean replayTv) {
        this.id = id;
        this.title = title;
        this.posterUrl = posterUrl;
        this.replayTv = replayTv;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getPosterUrl() {
        return posterUrl;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean isReplayTv() {
        return replayTv;
    }
}
