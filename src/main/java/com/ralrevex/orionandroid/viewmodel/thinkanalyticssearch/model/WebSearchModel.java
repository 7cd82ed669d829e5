/*
 * A value type for web search results. builder() returns the concrete WebSearchModelImpl.Builder,
 * whose build() gives a WebSearchModel holding the two lists exactly as they were set, either of
 * them possibly null.
 */
package com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.model;

import androidx.annotation.Nullable;

import com.ralrevex.m4w.core.models.Channel;
import com.ralrevex.m4w.core.models.Video;

import java.util.List;

/**
 * The value form of IWebSearchModel, built through its Builder.
 */
public abstract class WebSearchModel implements IWebSearchModel {

    public static Builder builder() {
        return new WebSearchModelImpl.Builder();
    }

    public interface Builder {

        Builder setChannels(@Nullable List<Channel> channels);

        Builder setVideos(@Nullable List<Video> videos);

        WebSearchModel build();
    }
}
