package com.briridor.virtuososdk.client;

import android.os.Parcel;
import android.os.Parcelable;

import com.briridor.virtuososdk.interfaces.toolkit.DownloadItemBase;

/**
 * An item known to the download engine: an asset (file or segmented asset) or a feed.
 */
public interface IIdentifier extends Parcelable {

    /** Rebuilds the item from its parcel; the item's type, written first, picks its class. */
    Parcelable.Creator<IIdentifier> CREATOR = DownloadItemBase.IDENTIFIER_CREATOR;

    int getId();

    String getUuid();

    int getType();

    int getSubType();
}
