/*
 * Holds a genre and sub-genre pair tied to a MetadataChannel, mapped from the JSON keys genre and
 * sub_genre. It is stored in the genre table under a generated integer id. Only the two strings
 * are parcelled; the owning metadataChannel and the id are not carried.
 */
package com.ralrevex.m4w.core.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "genre")
public class Genre implements Parcelable {

    public static final String  CHANNEL_ID_FIELD    = "channel_id";

    /**
     * Foreign key stored in the channel_id column. foreignAutoRefresh loads the referenced
     * MetadataChannel whenever a genre row is read.
     */
    @DatabaseField(columnName = CHANNEL_ID_FIELD, foreign = true, foreignAutoRefresh = true)
    private MetadataChannel     metadataChannel;

    @Expose
    @SerializedName("genre")
    @DatabaseField
    private String              genre;

    @Expose
    @SerializedName("sub_genre")
    @DatabaseField
    private String              subGenre;

    /**
     * Generated by the database on insert, so a new Genre holds a null id until it is saved.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    protected Genre(Parcel in) {
        // readValue matches writeValue, which tags each value with its type, so null strings
        // round-trip as null.
        genre = (String) in.readValue(String.class.getClassLoader());
        subGenre = (String) in.readValue(String.class.getClassLoader());
    }

    public static final Creator<Genre> CREATOR = new Creator<Genre>() {
        @Override
        public Genre createFromParcel(Parcel in) {
            return new Genre(in);
        }

        @Override
        public Genre[] newArray(int size) {
            return new Genre[size];
        }
    };

    public Genre() {

    }

    public String getGenre() {
        return genre;
    }

    public MetadataChannel getMetadataChannel() {
        return metadataChannel;
    }

    public String getSubGenre() {
        return subGenre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setMetadataChannel(MetadataChannel metadataChannel) {
        this.metadataChannel = metadataChannel;
    }

    public void setSubGenre(String subGenre) {
        this.subGenre = subGenre;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must keep genre before subGenre to match the Parcel constructor.
        dest.writeValue(genre);
        dest.writeValue(subGenre);
    }
}
