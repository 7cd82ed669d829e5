/*
 * Holds a channel id and a video id as a mutable Parcelable, so they can travel between Android
 * components inside a Parcel.
 */
package com.ralrevex.orionandroid.deeplink.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BestOfWebArguments implements Parcelable {
  private String channelId;
  private String videoId;

  public BestOfWebArguments() {
  }

  /**
   * Reads channelId before videoId, the same order writeToParcel writes them; changing either
   * order alone would swap the two values.
   */
  protected BestOfWebArguments(Parcel in) {
    channelId = in.readString();
    videoId = in.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(channelId);
    dest.writeString(videoId);
  }

  public String getChannelId() {
    return channelId;
  }

  public String getVideoId() {
    return videoId;
  }

  public void setChannelId(String channelId) {
    this.channelId = channelId;
  }

  public void setVideoId(String videoId) {
    this.videoId = videoId;
  }

  /**
   * Android uses this to rebuild instances, and arrays of them, when unparcelling.
   */
  public static final Creator<BestOfWebArguments> CREATOR = new Creator<BestOfWebArguments>() {
    @Override
    public BestOfWebArguments createFromParcel(Parcel in) {
      return new BestOfWebArguments(in);
    }

    @Override
    public BestOfWebArguments[] newArray(int size) {
      return new BestOfWebArguments[size];
    }
  };
}
