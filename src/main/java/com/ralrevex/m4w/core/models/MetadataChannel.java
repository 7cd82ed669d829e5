/*
 * Describes one channel's metadata (ratings, origin country, audio language, last update time and
 * genres) as a Gson JSON model, as an ORMLite row of metadata_channel keyed by channel_id, and as
 * a Parcelable. Genres live in their own table and ORMLite loads them together with the channel
 * through an eager foreign collection. When parceling, each of the two nullable numbers is
 * preceded by a presence byte and the genres are copied into a list. The Parcel constructor
 * therefore has to read the fields in exactly the order writeToParcel writes them.
 */
package com.ralrevex.m4w.core.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@DatabaseTable(tableName = "metadata_channel")
public class MetadataChannel implements Parcelable {

    /**
     * Used both as the JSON key and as the id column name, so the two always match.
     */
    public static final String ID_FIELD = "channel_id";

    @Expose
    @SerializedName(ID_FIELD)
    @DatabaseField(id = true, columnName = ID_FIELD)
    private String channelId;
    @Expose
    @SerializedName("age_rating")
    @DatabaseField
    private Integer ageRating;
    @Expose
    @SerializedName("parental_rating")
    @DatabaseField
    private String parentalRating;
    @Expose
    @SerializedName("country_origin")
    @DatabaseField
    private String countryOrigin;
    @Expose
    @SerializedName("audio_language")
    @DatabaseField
    private String audioLanguage;
    @Expose
    @SerializedName("last_updated")
    @DatabaseField
    private Long lastUpdated;
    /**
     * With eager = true, ORMLite fills this collection when the channel row is loaded, instead of
     * waiting for the first access.
     */
    @Expose
    @SerializedName("genres")
    @ForeignCollectionField(eager = true)
    private Collection<Genre> genres;

    public static final Creator<MetadataChannel> CREATOR = new Creator<MetadataChannel>() {
        @Override
        public MetadataChannel createFromParcel(Parcel in) {
            return new MetadataChannel(in);
        }

        @Override
        public MetadataChannel[] newArray(int size) {
            return new MetadataChannel[size];
        }
    };

    @SuppressWarnings("unused")
    public MetadataChannel() {
    }

    /**
     * Mirrors writeToParcel, where a zero byte means no number follows: an ageRating of 42 arrives
     * as byte 1 and then int 42, while a null arrives as byte 0 alone.
     */
    protected MetadataChannel(Parcel in) {
        channelId = in.readString();
        if (in.readByte() == 0) {
            ageRating = null;
        } else {
            ageRating = in.readInt();
        }
        parentalRating = in.readString();
        countryOrigin = in.readString();
        audioLanguage = in.readString();
        if (in.readByte() == 0) {
            lastUpdated = null;
        } else {
            lastUpdated = in.readLong();
        }
        // readArrayList needs Genre's class loader to rebuild the elements; a parceled channel
        // therefore holds a plain ArrayList here, not the collection ORMLite supplied.
        genres = in.readArrayList(Genre.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channelId);
        // writeInt takes a primitive, and unboxing a null Integer would throw, so a marker byte
        // records the null instead.
        if (ageRating == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(ageRating);
        }
        dest.writeString(parentalRating);
        dest.writeString(countryOrigin);
        dest.writeString(audioLanguage);
        // Same presence-byte scheme as ageRating, applied to the Long timestamp.
        if (lastUpdated == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(lastUpdated);
        }
        // Parcel writes Lists, so the collection is copied first. A null genres collection is
        // written as a null list.
        List<Genre> genretList = genres == null ? null : new ArrayList<>(genres);
        dest.writeList(genretList);
    }

    /**
     * Returns the same value as getChannelId.
     */
    public String getId() {
        return getChannelId();
    }

    public Integer getAgeRating() {
        return ageRating;
    }

    public String getAudioLanguage() {
        return audioLanguage;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getCountryOrigin() {
        return countryOrigin;
    }

    /**
     * Returns the stored collection itself, so changes made through it change this channel.
     */
    public Collection<Genre> getGenres() {
        return genres;
    }

    public Long getLastUpdated() {
        return lastUpdated;
    }

    public String getParentalRating() {
        return parentalRating;
    }

    public void setAgeRating(Integer ageRating) {
        this.ageRating = ageRating;
    }

    public void setAudioLanguage(String audioLanguage) {
        this.audioLanguage = audioLanguage;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setCountryOrigin(String countryOrigin) {
        this.countryOrigin = countryOrigin;
    }

    public void setGenres(Collection<Genre> genres) {
        this.genres = genres;
    }

    public void setLastUpdated(Long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setParentalRating(String parentalRating) {
        this.parentalRating = parentalRating;
    }

}
