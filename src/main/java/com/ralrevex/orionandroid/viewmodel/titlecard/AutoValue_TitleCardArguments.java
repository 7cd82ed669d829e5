/*
 * Writes the thirteen title card arguments to a Parcel and reads them back in one fixed order, so
 * writeToParcel and createFromParcel must list the properties identically. A property added,
 * removed or moved on only one side shifts every later read. Both booleans travel as the ints 1
 * and 0, and the two Parcelables go through writeParcelable. mediaGroupType uses Parcel's own
 * null-aware writeString, with no flag.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralrevex.orionandroid.model.replaytv.ReplayTvMostRelevantRequestParams;

/**
 * The Parcelable form of TitleCardArguments. Properties are written in declaration order; a
 * nullable String or Long goes behind a flag (0 = present, 1 = null), a Parcelable as itself.
 */
final class AutoValue_TitleCardArguments extends $AutoValue_TitleCardArguments {
  public static final Parcelable.Creator<AutoValue_TitleCardArguments> CREATOR = new Parcelable.Creator<AutoValue_TitleCardArguments>() {
    @Override
    public AutoValue_TitleCardArguments createFromParcel(Parcel in) {
      // The read order mirrors writeToParcel, and each flag is read before its value. For a null
      // listingId the stream holds only the int 1, so the next read starts at the stationId flag.
      return new AutoValue_TitleCardArguments(
          (TitleCardAutoAction) in.readParcelable(TitleCardAutoAction.class.getClassLoader()),
          readString(in),
          readString(in),
          readString(in),
          readString(in),
          readString(in),
          readString(in),
          in.readInt() == 1,
          in.readString(),
          in.readInt() == 0 ? in.readLong() : null,
          in.readInt() == 1,
          (ReplayTvMostRelevantRequestParams) in.readParcelable(ReplayTvMostRelevantRequestParams.class.getClassLoader()),
          readString(in));
    }

    @Override
    public AutoValue_TitleCardArguments[] newArray(int size) {
      return new AutoValue_TitleCardArguments[size];
    }
  };

  AutoValue_TitleCardArguments(TitleCardAutoAction autoAction, String mediaItemId,
      String mediaGroupId, String listingId, String stationId, String ndvrRecordingId,
      String listingIdForNdvr, boolean needsShowEpisodes, String mediaGroupType, Long startTime,
      boolean empty, ReplayTvMostRelevantRequestParams replayTvMostRelevantParams,
      String seasonId) {
    super(autoAction, mediaItemId, mediaGroupId, listingId, stationId, ndvrRecordingId,
        listingIdForNdvr, needsShowEpisodes, mediaGroupType, startTime, empty,
        replayTvMostRelevantParams, seasonId);
  }

  /**
   * Pairs with writeString below: a leading 0 means a string follows; any other int gives null
   * without reading further.
   */
  private static String readString(Parcel in) {
    return in.readInt() == 0 ? in.readString() : null;
  }

  private static void writeString(Parcel dest, String value) {
    if (value == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(value);
    }
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(getAutoAction(), flags);
    writeString(dest, getMediaItemId());
    writeString(dest, getMediaGroupId());
    writeString(dest, getListingId());
    writeString(dest, getStationId());
    writeString(dest, getNdvrRecordingId());
    writeString(dest, getListingIdForNdvr());
    dest.writeInt(isNeedsShowEpisodes() ? 1 : 0);
    dest.writeString(getMediaGroupType());
    // startTime is a boxed Long, and writeLong takes a primitive, so the null check must come
    // before unboxing; otherwise a null start time would throw.
    if (getStartTime() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeLong(getStartTime());
    }
    dest.writeInt(isEmpty() ? 1 : 0);
    dest.writeParcelable(getReplayTvMostRelevantParams(), flags);
    writeString(dest, getSeasonId());
  }

  @Override
  public int describeContents() {
    // 0 means no file descriptors are written.
    return 0;
  }
}
