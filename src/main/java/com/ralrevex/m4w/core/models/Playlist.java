/*
 * Describes one playlist (id, title, description, image URL, creation and last-update values) as a
 * Gson JSON model, as an ORMLite row of the playlist table keyed by playlistId, and as a
 * Parcelable. All six fields are strings, dates included, so they are stored and passed on as
 * received without parsing. Readers use the IPlaylistModel getters, and the no-argument
 * constructor and setters let Gson, ORMLite or other code fill the fields. The Parcel constructor
 * reads in the same order that writeToParcel writes.
 */
package com.ralrevex.m4w.core.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "playlist")
public class Playlist implements Parcelable,IPlaylistModel {

    @Expose
    @SerializedName("playlist_id")
    @DatabaseField(id = true)
    private String playlistId;

    @Expose
    @SerializedName("title")
    @DatabaseField
    private String title;

    @Expose
    @SerializedName("description")
    @DatabaseField
    private String description;

    @Expose
    @SerializedName("image_url")
    @DatabaseField
    private String imageUrl;

    @Expose
    @SerializedName("create_date")
    @DatabaseField
    private String createDate;

    @Expose
    @SerializedName("last_updated")
    @DatabaseField
    private String lastUpdated;

    /**
     * Android calls this to rebuild playlists and playlist arrays from a Parcel; createFromParcel
     * hands the Parcel to the protected constructor.
     */
    public static final Creator<Playlist> CREATOR = new Creator<Playlist>() {
        @Override
        public Playlist createFromParcel(Parcel in) {
            return new Playlist(in);
        }

        @Override
        public Playlist[] newArray(int size) {
            return new Playlist[size];
        }
    };

    public Playlist(){}

    /**
     * Reads the six strings in the order writeToParcel wrote them. Reordering either side without
     * the other would shift values into the wrong fields.
     */
    protected Playlist(Parcel in) {
        playlistId = in.readString();
        title = in.readString();
        description = in.readString();
        imageUrl = in.readString();
        createDate = in.readString();
        lastUpdated = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(playlistId);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(imageUrl);
        dest.writeString(createDate);
        dest.writeString(lastUpdated);
    }

    @Override
    public String getCreateDate() {
        return createDate;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String getLastUpdated() {
        return lastUpdated;
    }

    @Override
    public String getPlaylistId() {
        return playlistId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
