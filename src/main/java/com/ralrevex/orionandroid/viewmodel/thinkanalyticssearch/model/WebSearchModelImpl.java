/*
 * Immutable model of web search results: a list of channels and a list of videos, either of which
 * may be null. The nested Builder has no required fields, so build never throws and any list left
 * unset stays null. Equality and hashing are null-aware over both lists.
 */
package com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.model;

import androidx.annotation.Nullable;

import com.ralrevex.m4w.core.models.Channel;
import com.ralrevex.m4w.core.models.Video;

import java.util.List;

final class WebSearchModelImpl extends WebSearchModel {
    private final List<Channel> channels;
    private final List<Video> videos;

    /**
     * Private, so the Builder is the only way in. Both lists are kept as given.
     */
    private WebSearchModelImpl(@Nullable List<Channel> channels,
                               @Nullable List<Video> videos) {
        this.channels = channels;
        this.videos = videos;
    }

    @Nullable
    @Override
    public final List<Channel> getChannels() {
        return this.channels;
    }

    @Nullable
    @Override
    public final List<Video> getVideos() {
        return this.videos;
    }

    @Override
    public final String toString() {
        return "WebSearchModel{" +
                "channels=" + this.channels +
                ", videos=" + this.videos +
                "}";
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Compares through the getters of any WebSearchModel, so instances of other subclasses
        // with equal lists are equal to this one.
        if (o instanceof WebSearchModel) {
            WebSearchModel that = (WebSearchModel) o;
            // Two null lists count as equal, but null and an empty list do not.
            return (this.channels == null ? that.getChannels() == null : this.channels.equals(that.getChannels())) &&
                    (this.videos == null ? that.getVideos() == null : this.videos.equals(that.getVideos()));
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // A null list contributes 0, which matches equals treating two nulls as equal.
        int h = 1;
        h *= 1000003;
        h ^= (this.channels == null) ? 0 : this.channels.hashCode();
        h *= 1000003;
        h ^= (this.videos == null) ? 0 : this.videos.hashCode();
        return h;
    }

    static final class Builder implements WebSearchModel.Builder {
        private List<Channel> channels;
        private List<Video> videos;

        @Override
        public final WebSearchModel.Builder setChannels(@Nullable List<Channel> channels) {
            this.channels = channels;
            return this;
        }

        @Override
        public final WebSearchModel.Builder setVideos(@Nullable List<Video> videos) {
            this.videos = videos;
            return this;
        }

        @Override
        public final WebSearchModel build() {
            // No checks are made, so a builder with nothing set gives a model whose two lists are
            // both null.
            return new WebSearchModelImpl(
                    this.channels,
                    this.videos
            );
        }

    }

}
