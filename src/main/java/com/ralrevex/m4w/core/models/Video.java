/*
 * Maps one backend video from JSON through Gson, stores it as a row of the video table through
 * ORMLite, and passes it between components as a Parcelable. With NetModule's Gson, only the
 * fields marked @Expose are read. videoId is the table's id column. channel is stored as a foreign
 * key to the channel table and reloaded from that table when a video is read. The Parcel
 * constructor and writeToParcel must keep the same field order, and channel is parcelled whole
 * through its own Parcelable.
 */
package com.ralrevex.m4w.core.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A video keyed by videoId in the "video" table. The channel is the one the backend embeds; it
 * may be swapped for the full stored Channel (VideosUtil.setChannelToModelById).
 */
@DatabaseTable(tableName = "video")
public class Video implements Parcelable {

    @Expose
    @SerializedName("video_id")
    @DatabaseField(id = true)
    private String videoId;

    @Expose
    @SerializedName("title")
    @DatabaseField
    private String title;

    @Expose
    @SerializedName("source")
    @DatabaseField
    private String source;

    /**
     * Length in seconds.
     */
    @Expose
    @SerializedName("duration")
    @DatabaseField
    private Integer duration;

    @Expose
    @SerializedName("image_url")
    @DatabaseField
    private String imageUrl;

    @Expose
    @SerializedName("media_url")
    @DatabaseField
    private String mediaUrl;

    @Expose
    @SerializedName("parental_rating")
    @DatabaseField
    private String parentalRating;

    @Expose
    @SerializedName("channel")
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Channel channel;

    /**
     * Android rebuilds Video objects from a Parcel through this field.
     */
    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    /**
     * ORMLite builds each row through this no-argument constructor before filling the fields.
     */
    public Video() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Video(Parcel in) {
        videoId = in.readString();
        title = in.readString();
        source = in.readString();
        // readValue pairs with writeValue so that a null duration stays null; readInt could not
        // carry null.
        duration = (Integer) in.readValue(Integer.class.getClassLoader());
        imageUrl = in.readString();
        mediaUrl = in.readString();
        parentalRating = in.readString();
        // Reads back a null channel as null, matching what writeParcelable wrote.
        channel = in.readParcelable(Channel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoId);
        dest.writeString(title);
        dest.writeString(source);
        dest.writeValue(duration);
        dest.writeString(imageUrl);
        dest.writeString(mediaUrl);
        dest.writeString(parentalRating);
        dest.writeParcelable(channel, flags);
    }

    public Channel getChannel() {
        return channel;
    }

    public Integer getDuration() {
        return duration;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getParentalRating() {
        return parentalRating;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoId() {
        return videoId;
    }

    /**
     * Replaces the embedded channel; later parcelling and storing use the new one.
     */
    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
