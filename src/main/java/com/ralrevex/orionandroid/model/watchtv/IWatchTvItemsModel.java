package com.ralrevex.orionandroid.model.watchtv;

import android.os.Parcelable;

import java.util.List;

/**
 * Watch TV items with the time the earliest current listing ends.
 */
public interface IWatchTvItemsModel extends Parcelable {
    long getCurrentListingWillFinish();
    List<IWatchTvModel.IWatchTvItem> getListWatchTvItems();
}
