/*
 * Holds a channel record that Gson reads from JSON, ORMLite stores in the channel table, and
 * Parcelable passes between components. Rows are keyed by compositeChannelId, which
 * makeCompositeKey derives from channelId and the last path segment of imageUrl.
 * getCompositeChannelId builds that key on first read when StringUtil finds it empty. Equality and
 * hashing rest on channelId alone. The showFavorite, isFavorite and showShare flags carry no Gson
 * or ORMLite annotation.
 */
package com.ralrevex.m4w.core.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ralrevex.orionandroid.extensions.util.StringUtil;

import java.util.Arrays;

@DatabaseTable(tableName = "channel")
public class Channel implements Parcelable {

    /**
     * Serialized name of channelId. Changing it changes which JSON key fills that field.
     */
    public static final String          ID_FIELD        = "channel_id";
    private static final String         COMPOSITE_CHANNEL_ID_FIELD = "composite_channel_id";
    public static final String          CHANNEL_ID_STRING = "channelId";

    /**
     * Forms a unique combination with imageUrl, so the table allows one row per channelId and
     * image pair.
     */
    @Expose
    @SerializedName(ID_FIELD)
    @DatabaseField(uniqueCombo = true)
    private String                      channelId;

    @SerializedName(COMPOSITE_CHANNEL_ID_FIELD)
    @DatabaseField(id = true)
    private String                      compositeChannelId;

    @Expose
    @SerializedName("date_created")
    @DatabaseField
    private String                      dateCreated;

    @Expose
    @SerializedName("description")
    @DatabaseField
    private String                      description;

    @Expose
    @SerializedName("image_url")
    @DatabaseField(uniqueCombo = true)
    private String                      imageUrl;

    @Expose
    @SerializedName("last_updated")
    @DatabaseField
    private String                      lastUpdated;

    /**
     * Stored as a foreign reference. foreignAutoRefresh makes ORMLite load the full
     * MetadataChannel whenever a Channel is read.
     */
    @Expose
    @SerializedName("metadata_channel")
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private MetadataChannel             metadataChannel;

    @Expose
    @SerializedName("network")
    @DatabaseField
    private String                      network;

    @Expose
    @SerializedName("parental_rating")
    @DatabaseField
    private String                      parentalRating;

    @Expose
    @SerializedName("popularity")
    @DatabaseField
    private int                         popularity;

    @Expose
    @SerializedName("recommended")
    private boolean                     recommended;

    @Expose
    @SerializedName("reorderable")
    @DatabaseField
    private boolean                     reorderable;

    @Expose
    @SerializedName("short_title")
    @DatabaseField
    private String                      shortTitle;

    @Expose
    @SerializedName("shorter_title")
    @DatabaseField
    private String                      shorterTitle;

    @Expose
    @SerializedName("title")
    @DatabaseField
    private String                      title;

    @Expose
    @SerializedName("tms_id")
    @DatabaseField
    private String                      tmsId;

    @Expose
    @SerializedName("update_frequency")
    @DatabaseField
    private int                         updateFrequency;

    @Expose
    @SerializedName("addable")
    @DatabaseField
    private boolean                     addable;

    /**
     * Defaults to true and is written to the parcel, as the last byte.
     */
    private boolean                     showFavorite    =true;

    /**
     * Not written to the parcel, so an unparcelled channel always has isFavorite false.
     */
    private boolean isFavorite;

    /**
     * Not parcelled either. The field initializer also runs in the Parcel constructor, so an
     * unparcelled channel has showShare true.
     */
    private boolean showShare = true;

    /**
     * Reads fields in the exact order writeToParcel writes them; booleans arrive as bytes, where
     * non-zero means true. metadataChannel is read with its own class's loader so that its creator
     * can be found.
     */
    protected Channel(Parcel in) {
        channelId = in.readString();
        compositeChannelId = in.readString();
        imageUrl = in.readString();
        metadataChannel = in.readParcelable(MetadataChannel.class.getClassLoader());
        title = in.readString();
        shortTitle = in.readString();
        shorterTitle = in.readString();
        description = in.readString();
        recommended = in.readByte() != 0;
        updateFrequency = in.readInt();
        popularity = in.readInt();
        addable = in.readByte() != 0;
        reorderable = in.readByte() != 0;
        parentalRating = in.readString();
        network = in.readString();
        tmsId = in.readString();
        dateCreated = in.readString();
        lastUpdated = in.readString();
        showFavorite = in.readByte() != 0;
    }

    public static final Creator<Channel> CREATOR = new Creator<Channel>() {
        @Override
        public Channel createFromParcel(Parcel in) {
            return new Channel(in);
        }

        @Override
        public Channel[] newArray(int size) {
            return new Channel[size];
        }
    };

    public Channel() {
    }

    /**
     * Returns the final path segment found by Uri.parse; for example, /images/logo.png gives
     * logo.png. A null url gives null.
     */
    private String getPathFromUrl(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        return uri.getLastPathSegment();
    }

    private void setCompositeChannelId(String compositeChannelId) {
        this.compositeChannelId = compositeChannelId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Compares channelId only and ignores imageUrl and compositeChannelId, so list and set
        // lookups treat every image variant of a channel as the same channel.
        Channel channel = (Channel) o;
        return channelId.equals(channel.getChannelId());
    }

    public boolean getAddable() {
        return addable;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getCompositeChannelId() {
        // Derives the key lazily when it was never set, so callers that read the key before the
        // channel is stored still get a value.
        if (StringUtil.isEmpty(compositeChannelId)) {
            makeCompositeKey();
        }
        return compositeChannelId;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public MetadataChannel getMetadataChannel() {
        return metadataChannel;
    }

    public String getNetwork() {
        return network;
    }

    public String getParentalRating() {
        return parentalRating;
    }

    public int getPopularity() {
        return popularity;
    }

    public Boolean getRecommended() {
        return recommended;
    }

    public boolean getReorderable() {
        return reorderable;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public String getShorterTitle() {
        return shorterTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getTmsId() {
        return tmsId;
    }

    public int getUpdateFrequency() {
        return updateFrequency;
    }

    /**
     * Hashes channelId only, matching equals.
     */
    @Override
    public int hashCode() {
        // A null channelId yields 31, because Arrays.hashCode starts at 1 and computes 31 * 1 + 0
        // for a one-element array holding null.
        return Arrays.hashCode(new Object[]{channelId});
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public boolean isShowFavorite() {
        return showFavorite;
    }

    public boolean isShowShare() {
        return showShare;
    }

    /**
     * Example: channelId 42 and imageUrl /images/logo.png give 42/logo.png. With imageUrl null,
     * string concatenation writes the text null, giving 42/null. Call this again after changing
     * channelId or imageUrl, since the getter rebuilds the key only when it is empty.
     */
    public void makeCompositeKey() {
        setCompositeChannelId(channelId + "/" + getPathFromUrl(imageUrl));
    }

    public void setAddable(boolean addable) {
        this.addable = addable;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setMetadataChannel(MetadataChannel metadataChannel) {
        this.metadataChannel = metadataChannel;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setParentalRating(String parentalRating) {
        this.parentalRating = parentalRating;
    }

    public void setPopularity(int popularity) {
        this.popularity = popularity;
    }

    public void setRecommended(Boolean recommended) {
        this.recommended = recommended;
    }

    public void setReorderable(boolean reorderable) {
        this.reorderable = reorderable;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public void setShorterTitle(String shorterTitle) {
        this.shorterTitle = shorterTitle;
    }

    public void setShowFavorite(boolean showFavorite) {
        this.showFavorite = showFavorite;
    }

    public void setShowShare(boolean showShare) {
        this.showShare = showShare;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTmsId(String tmsId) {
        this.tmsId = tmsId;
    }

    public void setUpdateFrequency(int updateFrequency) {
        this.updateFrequency = updateFrequency;
    }

    /**
     * Any field added here must be read at the same position in the Parcel constructor. Booleans
     * go as single bytes, 1 for true and 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channelId);
        dest.writeString(compositeChannelId);
        dest.writeString(imageUrl);
        dest.writeParcelable(metadataChannel, flags);
        dest.writeString(title);
        dest.writeString(shortTitle);
        dest.writeString(shorterTitle);
        dest.writeString(description);
        dest.writeByte((byte) (recommended ? 1 : 0));
        dest.writeInt(updateFrequency);
        dest.writeInt(popularity);
        dest.writeByte((byte) (addable ? 1 : 0));
        dest.writeByte((byte) (reorderable ? 1 : 0));
        dest.writeString(parentalRating);
        dest.writeString(network);
        dest.writeString(tmsId);
        dest.writeString(dateCreated);
        dest.writeString(lastUpdated);
        dest.writeByte((byte) (showFavorite ? 1 : 0));
    }
}
