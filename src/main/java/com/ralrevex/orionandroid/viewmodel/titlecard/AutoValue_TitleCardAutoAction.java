/*
 * Sends the auto action's action string and offset through a Parcel, each behind its own flag, so
 * either can be null. createFromParcel reads them back in the same order, action first. Example: a
 * null action with an offset of 5000 writes 1, then 0, then 5000.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Parcelable form of TitleCardAutoAction. Each nullable property is written behind a flag
 * (0 = present, 1 = null), in declaration order.
 */
final class AutoValue_TitleCardAutoAction extends $AutoValue_TitleCardAutoAction {
  public static final Parcelable.Creator<AutoValue_TitleCardAutoAction> CREATOR = new Parcelable.Creator<AutoValue_TitleCardAutoAction>() {
    @Override
    public AutoValue_TitleCardAutoAction createFromParcel(Parcel in) {
      // Arguments are evaluated left to right, so the action's flag and value are read before the
      // offset's, matching the write order.
      return new AutoValue_TitleCardAutoAction(
          in.readInt() == 0 ? in.readString() : null,
          in.readInt() == 0 ? in.readLong() : null);
    }

    @Override
    public AutoValue_TitleCardAutoAction[] newArray(int size) {
      return new AutoValue_TitleCardAutoAction[size];
    }
  };

  AutoValue_TitleCardAutoAction(String action, Long offset) {
    super(action, offset);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    if (getAction() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(getAction());
    }
    if (getOffset() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeLong(getOffset());
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
