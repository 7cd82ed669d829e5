/*
 * A parcelable FeedModel: writeToParcel flattens the six properties in a fixed order, and CREATOR
 * reads them back in that same order to rebuild an instance. The boolean travels as the int 1 or
 * 0, and the item list travels through Parcel's generic list support, using FeedModel's class
 * loader on the read side.
 */
package com.ralrevex.orionandroid.viewmodel.feeds;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralrevex.orionandroid.model.feeds.IFeedModel;

import java.util.List;

final class AutoValue_FeedModel extends $AutoValue_FeedModel {
    public static final Parcelable.Creator<AutoValue_FeedModel> CREATOR = new Parcelable.Creator<AutoValue_FeedModel>() {
        @Override
        public final AutoValue_FeedModel createFromParcel(final Parcel in) {
            // Java evaluates arguments left to right, so the reads happen in exactly the order
            // writeToParcel writes; any change to one side must be mirrored on the other.
            return new AutoValue_FeedModel(in.readArrayList(FeedModel.class.getClassLoader()),
                    in.readString(), in.readString(), in.readInt(), (in.readInt() == 1), in.readString());
        }

        @Override
        public final AutoValue_FeedModel[] newArray(final int size) {
            return new AutoValue_FeedModel[size];
        }
    };

    AutoValue_FeedModel(List<IFeedModel.IFeedItem> feedItems, String id, String title, int orderPosition, boolean isExpandable, String defaultSorting) {
        super(feedItems, id, title, orderPosition, isExpandable, defaultSorting);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        dest.writeList(getFeedItems());
        dest.writeString(getId());
        dest.writeString(getTitle());
        dest.writeInt(getOrderPosition());
        // The flag is written as 1 or 0, and createFromParcel treats only 1 as true.
        dest.writeInt(getIsExpandable() ? 1 : 0);
        dest.writeString(getDefaultSorting());
    }
}
