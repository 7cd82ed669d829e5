/*
 * Bundles the list of watch-TV tiles with the time at which the earliest current listing ends, and
 * carries both through a Parcel.
 */
package com.ralrevex.orionandroid.viewmodel.watchtv;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralrevex.orionandroid.model.watchtv.IWatchTvItemsModel;
import com.ralrevex.orionandroid.model.watchtv.IWatchTvModel;

import java.util.Collections;
import java.util.List;

public class WatchTvItemsModel implements IWatchTvItemsModel {

    /**
     * The caller's list is kept as is, not copied, so later changes to that list show through the
     * getter.
     */
    private final List<IWatchTvModel.IWatchTvItem> items;
    private final long currentListingWillFinish;

    public WatchTvItemsModel(List<IWatchTvModel.IWatchTvItem> items, long currentListingWillFinish) {
        this.items = items;
        this.currentListingWillFinish = currentListingWillFinish;
    }

    @Override
    public long getCurrentListingWillFinish() {
        return currentListingWillFinish;
    }

    /**
     * Returns a read-only view over the stored list; mutating calls on it throw
     * UnsupportedOperationException.
     */
    @Override
    public List<IWatchTvModel.IWatchTvItem> getListWatchTvItems() {
        return Collections.unmodifiableList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The list is written before the long, and the Parcel constructor reads them back in that same
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.items);
        dest.writeLong(this.currentListingWillFinish);
    }

    protected WatchTvItemsModel(Parcel in) {
        // Every element is rebuilt as a WatchTvItemImpl, whatever IWatchTvItem implementation was
        // written.
        this.items = in.createTypedArrayList(WatchTvItemImpl.CREATOR);
        this.currentListingWillFinish = in.readLong();
    }

    public static final Parcelable.Creator<IWatchTvItemsModel> CREATOR = new Parcelable.Creator<IWatchTvItemsModel>() {
        @Override
        public IWatchTvItemsModel createFromParcel(Parcel source) {
            return new WatchTvItemsModel(source);
        }

        @Override
        public IWatchTvItemsModel[] newArray(int size) {
            return new WatchTvItemsModel[size];
        }
    };

}
