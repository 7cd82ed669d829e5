/*
 * Pairs a Video with a resume position in seconds so the pair can travel in a Parcel. Channel
 * details are read through the wrapped video on each call, and the position is the only mutable
 * state. writeToParcel and the Parcel constructor must agree on field order: video first, then the
 * int.
 */
package com.ralrevex.m4w.player.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralrevex.m4w.core.models.Channel;
import com.ralrevex.m4w.core.models.IPlayVideoModel;
import com.ralrevex.m4w.core.models.Video;

public class PlayVideoModel implements IPlayVideoModel {

    public static final Parcelable.Creator<PlayVideoModel> CREATOR = new Parcelable.Creator<PlayVideoModel>() {
        @Override
        public PlayVideoModel createFromParcel(Parcel in) {
            return new PlayVideoModel(in);
        }

        @Override
        public PlayVideoModel[] newArray(int size) {
            return new PlayVideoModel[size];
        }
    };
    private final Video video;
    private int startPositionInSeconds;

    /**
     * Reads in exactly the order writeToParcel writes; swapping the two reads would misread the
     * stream.
     */
    protected PlayVideoModel(Parcel in) {
        video = in.readParcelable(Video.class.getClassLoader());
        startPositionInSeconds = in.readInt();
    }

    public PlayVideoModel(Video video) {
        this.video = video;
        // A model built from a video starts playback at 0 until setStartPositionInSeconds is
        // called.
        startPositionInSeconds = 0;
    }

    @Override
    public String getChannelId() {
        // A video without a channel yields null here, and in the logo URL and name getters,
        // instead of throwing.
        Channel channel = video.getChannel();
        return channel != null ? channel.getChannelId() : null;
    }

    @Override
    public String getChannelLogoUrl() {
        Channel channel = video.getChannel();
        return channel != null ? channel.getImageUrl() : null;
    }

    @Override
    public Channel getChannelModel() {
        return video.getChannel();
    }

    @Override
    public String getChannelName() {
        Channel channel = video.getChannel();
        return channel != null ? channel.getTitle() : null;
    }

    @Override
    public String getSource() {
        return video.getSource();
    }

    @Override
    public int getStartPositionInSeconds() {
        return startPositionInSeconds;
    }

    @Override
    public void setStartPositionInSeconds(int startPositionInSeconds) {
        this.startPositionInSeconds = startPositionInSeconds;
    }

    @Override
    public String getTitle() {
        return video.getTitle();
    }

    @Override
    public String getVideoId() {
        return video.getVideoId();
    }

    @Override
    public Video getVideoModel() {
        return video;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written; the nested Video is written with the
        // same flags passed in.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Video is written first and the position second, matching the read order in the Parcel
        // constructor.
        dest.writeParcelable(video, flags);
        dest.writeInt(startPositionInSeconds);
    }
}
