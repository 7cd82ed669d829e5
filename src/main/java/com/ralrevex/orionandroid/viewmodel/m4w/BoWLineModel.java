package com.ralrevex.orionandroid.viewmodel.m4w;

import androidx.annotation.Nullable;

import com.ralrevex.m4w.core.models.Channel;
import com.ralrevex.m4w.core.models.Video;
import com.ralrevex.orionandroid.model.m4w.IBoWLineModel;

import java.util.HashMap;
import java.util.List;

/**
 * AutoValue model. Instances come only from builder(). build() requires uri, hasPaging,
 * lanePosition, className and isExpandable to be set.
 */
// Its AutoValue classes stand beside it as source: the processor, which takes none of its builder's names, is not run on it.
abstract class BoWLineModel implements IBoWLineModel {

    /**
     * Each call returns a fresh, empty builder.
     */
    static Builder builder() {
        return new $AutoValue_BoWLineModel.BuilderImpl();
    }

    abstract static class Builder {
        abstract Builder setUri(String uri);

        abstract Builder setHasPaging(boolean hasPaging);

        abstract Builder setOptions(@Nullable HashMap<String, String> options);

        abstract Builder setLanePosition(int lanePosition);

        abstract Builder setClassName(String className);

        abstract Builder setResultChannels(@Nullable List<Channel> resultChannels);

        abstract Builder setResultVideos(@Nullable List<Video> resultVideos);

        abstract Builder setIsExpandable(boolean isExpandable);

        abstract Builder setTitle(@Nullable String title);

        abstract BoWLineModel build();
    }

}
