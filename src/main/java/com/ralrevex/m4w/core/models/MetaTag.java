/*
 * Holds five free-text tags for a piece of content (network, subgenre, series, season and episode)
 * in one shape that Gson maps to JSON keys of the same names, ORMLite stores as columns of the
 * meta_tag table, and Android passes between components as a Parcelable. Readers get the values
 * through the IMetaTagModel getters, while the no-argument constructor and setters let Gson,
 * ORMLite or other code fill an instance field by field. The Parcel constructor and writeToParcel
 * must handle the fields in the same order, or values land in the wrong fields.
 */
package com.ralrevex.m4w.core.models;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "meta_tag")
public class MetaTag implements IMetaTagModel {
    @DatabaseField
    @Expose
    @SerializedName("network")
    private String network;

    @DatabaseField
    @Expose
    @SerializedName("subgenre")
    private String subgenre;

    @DatabaseField
    @Expose
    @SerializedName("series")
    private String series;

    @DatabaseField
    @Expose
    @SerializedName("season")
    private String season;

    @DatabaseField
    @Expose
    @SerializedName("episode")
    private String episode;

    /**
     * Android calls this to rebuild instances and arrays from a Parcel; createFromParcel hands the
     * Parcel to the protected constructor.
     */
    public static final Creator<MetaTag> CREATOR = new Creator<MetaTag>() {
        @Override
        public MetaTag createFromParcel(Parcel in) {
            return new MetaTag(in);
        }

        @Override
        public MetaTag[] newArray(int size) {
            return new MetaTag[size];
        }
    };

    public MetaTag(){}

    /**
     * Reads the strings in the exact order writeToParcel wrote them: network, subgenre, series,
     * season, episode.
     */
    protected MetaTag(Parcel in) {
        network = in.readString();
        subgenre = in.readString();
        series = in.readString();
        season = in.readString();
        episode = in.readString();
    }

    @Override
    public String getSubgenre() {
        return subgenre;
    }

    @Override
    public String getNetwork() {
        return network;
    }

    @Override
    public String getSeason() {
        return season;
    }

    @Override
    public String getSeries() {
        return series;
    }

    @Override
    public String getEpisode() {
        return episode;
    }

    public void setSubgenre(String subgenre) {
        this.subgenre = subgenre;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public void setEpisode(String episode) {
        this.episode = episode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(network);
        dest.writeString(subgenre);
        dest.writeString(series);
        dest.writeString(season);
        dest.writeString(episode);
    }
}
